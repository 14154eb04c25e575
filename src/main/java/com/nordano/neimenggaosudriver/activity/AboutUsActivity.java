package com.nordano.neimenggaosudriver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.CommonInfoBean;
import com.nordano.neimenggaosudriver.utils.AppUtils;
import com.nordano.neimenggaosudriver.utils.CallPhone;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.SPUtils;
import com.nordano.neimenggaosudriver.utils.ShowPopwindow;
import com.nordano.neimenggaosudriver.utils.TitleUtil;
import com.nordano.neimenggaosudriver.utils.ToastUtil;

import okhttp3.Call;

public class AboutUsActivity extends BaseActivity2 {

    private String TAG = AboutUsActivity.class.getSimpleName();
    private AppCompatActivity mActivity;
    private Context mContext;
    private ImageView mAboutUsCall;
    private RelativeLayout mVersionIntroducedRl;
    private TextView mVersionTv;
    private TextView mVersionTv2;
    private ImageView mCircle;
    private TextView mAboutComapny;
    private Call mCall;    //OKHttp
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity);
        mActivity = this;
        mContext = this;
        initView();
        bind();
        setListener();
    }

    private void initView() {
        mVersionIntroducedRl = (RelativeLayout) findViewById(R.id.version_introduced_rl);
        mAboutUsCall = (ImageView) findViewById(R.id.about_us_call);
        mVersionTv = (TextView) findViewById(R.id.appVersionCode);
        mVersionTv2 = (TextView) findViewById(R.id.appVersionTv2);
        mCircle = (ImageView) findViewById(R.id.appVersionCircle);
        mAboutComapny = (TextView) findViewById(R.id.aboutcompanyTv);
        String name = getResources().getString(R.string.companyName);
        // The year range is fixed in the string, and only the company name comes from resources.
        mAboutComapny.setText("Copyright2014-2017"+name+" 版权所有");
    }

    private void bind() {
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.TitleUtil(mActivity,getString(R.string.gywm));
        mVersionTv.setText("V" + AppUtils.getVersionName(this));
        mVersionTv2.setText("V" + AppUtils.getVersionName(this));
        mCircle.setVisibility(View.GONE);
        // Compares the installed version code with the cached server version number. For example,
        // installed 12 and cached 13 shows the marker, while 13 and 13 hides it. The bean is
        // dereferenced without a null check, so getCommonInfo must return one.
        int appVersion = AppUtils.getVersionCode(mActivity);
        CommonInfoBean commonInfoBean = SPUtils.getCommonInfo(mActivity);
        if(appVersion < commonInfoBean.getVersionno()) {
            mCircle.setVisibility(View.VISIBLE);
        }else{
            mCircle.setVisibility(View.GONE);
        }
    }

    //设置监听
    private void setListener() {
        mAboutUsCall.setOnClickListener(mOnClickListener);
        mVersionIntroducedRl.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            Intent mIntent = new Intent();
            switch (v.getId()) {
                case R.id.version_introduced_rl:  //版本介绍
                    // The common info is read again at click time, so the extras carry whatever is
                    // cached at that moment rather than the values read in bind.
                    CommonInfoBean commonInfoBean=SPUtils.getCommonInfo(mActivity);
                    mIntent.setClass(mContext, VersionIntroducedActivity.class);
                    mIntent.putExtra("version", commonInfoBean.getVersion());
                    mIntent.putExtra("versionno", commonInfoBean.getVersionno());
                    mIntent.putExtra("downloadhref", commonInfoBean.getDownloadhref());
                    mIntent.putExtra("releasetime", commonInfoBean.getReleasetime());
                    mIntent.putExtra("localreleasetime", commonInfoBean.getLocalreleasetime());
                    mIntent.putExtra("needUpdate", commonInfoBean.isNeedupdate());
                    startActivity(mIntent);
                    break;
                case R.id.about_us_call:  //客服电话
                    showPopwindow();
                    break;
            }
        }
    };

    private void showPopwindow() {
        // The number is read once here and captured by the dial handler, while the button label
        // reads it again.
        final String contact = SPUtils.getContactPhone(mContext);
        LogUtil.e(TAG,"客服电话: "+contact);
        final ShowPopwindow showPopwindow = new ShowPopwindow();
        showPopwindow.showPopwindow(mActivity, true, false, true);
        showPopwindow.setBtnCamera("拨打 " + SPUtils.getContactPhone(mContext), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first, so the popup closes in both branches. A null or empty
                // number shows a toast instead of dialing.
                showPopwindow.dismiss();
                if (!TextUtils.isEmpty(contact)) {
                    CallPhone.callPhone(mContext, contact);
                } else {
                    ToastUtil.showMessage(mContext, "没有客服电话");
                }
            }
        });
        showPopwindow.setBtnCancel(getResources().getString(R.string.camera_pop_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
