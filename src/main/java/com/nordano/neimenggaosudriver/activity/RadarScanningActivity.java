/*
 * Test screen that shows the shared test layout with the title "雷达扫描".
 */
package com.nordano.neimenggaosudriver.activity;

import android.os.Bundle;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.utils.TitleUtil;

/**
 * 测试页面：雷达扫描
 */
public class RadarScanningActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_title_activity);
        // The title setup runs after setContentView so the title views exist.
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.TitleUtil(this, "雷达扫描");
    }
}
