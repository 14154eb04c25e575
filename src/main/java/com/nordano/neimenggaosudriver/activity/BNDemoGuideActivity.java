/*
 * Navigation screen that reads the route start node from its intent extras and shuts down the
 * route guide manager when it is destroyed. The node is only logged here. If the intent has no
 * extras, the node stays null.
 */
package com.nordano.neimenggaosudriver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.TitleUtil;

/**
 * 导航页面，算路成功后由订单页面打开
 */
public class BNDemoGuideActivity extends BaseActivity2 {

    private static final String TAG = BNDemoGuideActivity.class.getSimpleName();

    private AppCompatActivity mActivity;
    private BNRoutePlanNode mBNRoutePlanNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bn_demo_guide_activity);
        mActivity = this;
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.TitleUtil(mActivity, "导航");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key constant belongs to CurrentOrderDetailsActivity, so the two screens must use
            // the same key. A missing entry gives null.
            mBNRoutePlanNode = (BNRoutePlanNode) bundle.getSerializable(CurrentOrderDetailsActivity.ROUTE_PLAN_NODE);
        }
        LogUtil.e(TAG, "起点: " + mBNRoutePlanNode);
    }

    @Override
    protected void onDestroy() {
        // The guide manager singleton is destroyed before super so navigation resources go with
        // this screen.
        BNRouteGuideManager.getInstance().onDestroy();
        super.onDestroy();
    }
}
