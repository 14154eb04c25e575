/*
 * Shows three navigation-preference rows and saves the chosen one through SPUtils under "setNavi".
 * onCreate finds the views, attaches listeners and then calls bindData. bindData reads the stored
 * value and, if one exists, highlights the matching row through switchMenu. Tapping a row also
 * runs switchMenu, which saves the new value, resets "jzdhph" to 0 and redraws the highlight, and
 * then the screen closes. The stored codes are 1, 2 and 4 rather than 1 to 3, so anything reading
 * "setNavi" must use those values.
 */
package com.nordano.neimenggaosudriver.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.SPUtils;
import com.nordano.neimenggaosudriver.utils.TitleUtil;

/**
 * 导航选项页面  设置
 */
public class SetNaviActivity extends BaseActivity2 {
    private Context mContext;
    private AppCompatActivity mActivity;
    private RelativeLayout mBack;
    private RelativeLayout mRL1;
    private RelativeLayout mRL2;
    private RelativeLayout mRL3;
    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    private ImageView mIV1;
    private ImageView mIV2;
    private ImageView mIV3;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_navi_activity);

        mContext = this;
        mActivity = this;

        // initView must run first, because the listeners and bindData both use the views it finds.
        initView();
        initTitle();
        setListener();
        bindData();
    }

    /**
     * 初值
     */
    private void initView() {
        mBack = (RelativeLayout) findViewById(R.id.topTitle_leftRl);
        mRL1 = (RelativeLayout) findViewById(R.id.set_navi_selected_RL1);
        mRL2 = (RelativeLayout) findViewById(R.id.set_navi_selected_RL2);
        mRL3 = (RelativeLayout) findViewById(R.id.set_navi_selected_RL3);
        mTv1 = (TextView) findViewById(R.id.set_navi_selected_tv1);
        mTv2 = (TextView) findViewById(R.id.set_navi_selected_tv2);
        mTv3 = (TextView) findViewById(R.id.set_navi_selected_tv3);
        mTitle = (TextView) findViewById(R.id.topTitle_middleTv);
        mTitle.setText("导航偏好设置");
        mIV1 = (ImageView) findViewById(R.id.set_navi_selected_iv1);
        mIV2 = (ImageView) findViewById(R.id.set_navi_selected_iv2);
        mIV3 = (ImageView) findViewById(R.id.set_navi_selected_iv3);
    }

    /**
     * 标题样式
     */
    private void initTitle() {
        TitleUtil titleUtil = new TitleUtil(mActivity, "导航偏好设置");
        titleUtil.setmRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 各种点击监听
     */
    private void setListener() {
        mRL1.setOnClickListener(mOnClickListener);
        mRL2.setOnClickListener(mOnClickListener);
        mRL3.setOnClickListener(mOnClickListener);
    }

    /**
     * 读取本地存储的开关数据 并绑定相应的布局
     */
    private void bindData() {
        // A default of 0 means no choice has been saved yet. The value must have been stored as an
        // int, or the Integer cast throws ClassCastException.
        int preference = (Integer) SPUtils.get(mContext, "setNavi", 0);
        // 未选过时不写入偏好，订单页仍询问导航方式
        if (preference != 0) {
            // The highlight is drawn through switchMenu, so just opening this screen writes the
            // same "setNavi" value again and also sets "jzdhph" back to 0.
            switchMenu(preference);
        }
    }

    /**
     * 点击的事件
     */
    View.OnClickListener mOnClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            // Each row saves its code and then finishes the activity straight away, so the
            // highlight drawn by switchMenu shows only for a moment.
            switch (view.getId()) {
                case R.id.set_navi_selected_RL1:
                    switchMenu(1);
                    SetNaviActivity.this.finish();
                    break;
                case R.id.set_navi_selected_RL2:
                    switchMenu(2);
                    SetNaviActivity.this.finish();
                    break;
                case R.id.set_navi_selected_RL3:
                    // The third row stores 4, not 3, and switchMenu's case 4 is what highlights
                    // it. For example, tapping RL3 saves setNavi=4; on the next visit bindData(4)
                    // colours mTv3 and shows mIV3.
                    switchMenu(4);
                    SetNaviActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * Tab切换
     */
    private void switchMenu(int menu) {
        // Both writes happen before the UI update, whatever value is passed. A value other than 1,
        // 2 or 4 is still saved, but it leaves every row unhighlighted.
        SPUtils.put(mContext, "setNavi", menu);
        SPUtils.put(mContext, "jzdhph", 0);
        // Resetting all three rows first keeps at most one row marked at a time.
        initSwitch();
        switch (menu) {
            case 1:
                mTv1.setTextColor(getResources().getColor(R.color.color_F33333));
                mIV1.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTv2.setTextColor(getResources().getColor(R.color.color_F33333));
                mIV2.setVisibility(View.VISIBLE);
                break;
            case 4:
                mTv3.setTextColor(getResources().getColor(R.color.color_F33333));
                mIV3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 切换选择
     */
    private void initSwitch() {
        mTv1.setTextColor(getResources().getColor(R.color.color_333333));
        mTv2.setTextColor(getResources().getColor(R.color.color_333333));
        mTv3.setTextColor(getResources().getColor(R.color.color_333333));
        mIV1.setVisibility(View.GONE);
        mIV2.setVisibility(View.GONE);
        mIV3.setVisibility(View.GONE);
    }
}
