/*
 * Personal center screen. It looks up its views and wires the password row in initView. Then bind
 * fills in the driver details from the DriverInfoBean passed under the "getInfo" extra. When that
 * extra or its info is missing, the fields keep their layout defaults. Tapping the password row
 * opens PasswordVerifyActivity, and NoDoubleClickListener filters out repeated taps.
 */
package com.nordano.neimenggaosudriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.DriverInfoBean;
import com.nordano.neimenggaosudriver.utils.ImageLoaderUtil;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.TitleUtil;
import com.nordano.neimenggaosudriver.widget.CircleImageView;

/**
 * 个人中心：显示司机信息，可修改密码
 */
public class PersonalCenterActivity extends BaseActivity2 {

    private AppCompatActivity mActivity;
    private CircleImageView mHeadPortrait;
    private TextView mNameTv;
    private TextView mJobnumTv;
    private TextView mPlatenoTv;
    private TextView mCarTv;
    private RelativeLayout mPasswordRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_activity);
        // The activity is kept in a field so anonymous listeners and helpers can use it as a
        // context.
        mActivity = this;
        // initView must run before bind, because bind writes into the views that initView looks
        // up.
        initView();
        bind();
    }

    private void initView() {
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.TitleUtil(mActivity, "个人中心");
        mHeadPortrait = (CircleImageView) findViewById(R.id.personal_center_head);
        mNameTv = (TextView) findViewById(R.id.personal_center_name);
        mJobnumTv = (TextView) findViewById(R.id.personal_center_jobnum);
        mPlatenoTv = (TextView) findViewById(R.id.personal_center_plateno);
        mCarTv = (TextView) findViewById(R.id.personal_center_car);
        mPasswordRl = (RelativeLayout) findViewById(R.id.personal_center_password_rl);
        // NoDoubleClickListener sends clicks through onNoDoubleClick, which guards against a
        // double tap opening the page twice.
        mPasswordRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mActivity, PasswordVerifyActivity.class));
            }
        });
    }

    private void bind() {
        // 从修改密码页返回且本页不存在时没有司机信息
        DriverInfoBean driverInfoBean = (DriverInfoBean) getIntent().getSerializableExtra("getInfo");
        // With no bean or no info, the method returns before touching any view.
        if (driverInfoBean == null || driverInfoBean.getInfo() == null) {
            return;
        }
        DriverInfoBean.info info = driverInfoBean.getInfo();
        // The small head portrait URL is loaded into the round image view.
        ImageLoaderUtil.setHeadPortrait2(info.getHeadportraitmin(), mHeadPortrait);
        mNameTv.setText(info.getDrivername());
        // Each label is added in front of the raw value, so a missing value shows as the text
        // "null".
        mJobnumTv.setText("工号：" + info.getJobnum());
        mPlatenoTv.setText("车牌号：" + info.getPlateno());
        // The car line joins brand, type and color with single spaces.
        mCarTv.setText("车型：" + info.getCarbrand() + " " + info.getCartype() + " " + info.getColor());
    }
}
