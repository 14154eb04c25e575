/*
 * Test screen that shows the shared test layout with the title "测试页面1".
 */
package com.nordano.neimenggaosudriver.activity;

import android.os.Bundle;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.utils.TitleUtil;

/**
 * 测试页面：测试页面1
 */
public class MainActivity1 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_title_activity);
        // The title setup runs after setContentView so the title views exist.
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.TitleUtil(this, "测试页面1");
    }
}
