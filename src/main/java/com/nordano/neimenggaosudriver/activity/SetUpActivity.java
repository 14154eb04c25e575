/*
 * Settings screen with two entries: a voice-broadcast toggle and a link to the
 * navigation-preference screen. The toggle's state is kept in Configs. initView reads it to choose
 * the switch image. Each tap reads it again, flips it, swaps the image and writes the new state
 * back. Tapping the preference row opens SetNaviActivity.
 */
package com.nordano.neimenggaosudriver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.config.Configs;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.SPUtils;
import com.nordano.neimenggaosudriver.utils.TitleUtil;
import com.nordano.neimenggaosudriver.utils.ToastUtil;

/**
 * 功能 设置页面
 */

public class SetUpActivity extends BaseActivity2 {
    private static final String TAG = SetUpActivity.class.getSimpleName();
    private AppCompatActivity mActivity;
    private Context mContext;
    private RelativeLayout mPianHaoSetBtn;
    private RelativeLayout mSpeechBtn;
    private ImageView mSpeechImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_up_activity);
        mActivity = this;
        mContext = this;
        initView();
        bind();
        setListener();
    }

    private void initView() {
        mPianHaoSetBtn = (RelativeLayout) findViewById(R.id.set_up_pianhao_setbtn_rl);
        mSpeechBtn = (RelativeLayout) findViewById(R.id.set_up_speechtbn_RL);
        mSpeechImg = (ImageView) findViewById(R.id.set_up_speechtbn_iv);
        boolean isOpen = Configs.getSpeechState(mContext);

        // Only the off image is set here; when the state is on, the image keeps the background the
        // layout gives it.
        if (!isOpen) {
            LogUtil.e(TAG, "initView  *** isOpen:" + isOpen);
            mSpeechImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fou));
        }
    }

    private void bind() {
        //标题栏样式
        TitleUtil titleUtil = new TitleUtil(mActivity, getString(R.string.sz));
    }

    private void setListener() {
        mPianHaoSetBtn.setOnClickListener(mOnClickListener);
        mSpeechBtn.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = null;
            switch (view.getId()) {
                case R.id.set_up_speechtbn_RL://语音播报
                    // The state is read from Configs again on every tap rather than kept in a
                    // field. Example: stored true leads to btn_fou, false is saved and the toast
                    // shows; the next tap reads false, shows btn_shi, saves true and shows no
                    // toast.
                    boolean isOpen = Configs.getSpeechState(mContext);
                    if (isOpen) {//打开状态 点击后变成关闭
                        mSpeechImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fou));
                        Configs.setSpeechState(mContext, false);
                        ToastUtil.showMessage(SetUpActivity.this.mContext, "关闭后，将不对消息做语音播报");
                    } else {//关闭状态 点击后变成打开
                        mSpeechImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shi));
                        Configs.setSpeechState(mContext, true);
                    }
                    // This log reads the "speechBtn" key from SPUtils directly, with a default of
                    // true, instead of going through Configs.
                    LogUtil.e(TAG, "onClick  点完后*** isOpen:" + (boolean) SPUtils.get(mContext, "speechBtn", true));
                    break;
                case R.id.set_up_pianhao_setbtn_rl://导航偏好
                    intent = new Intent(mContext, SetNaviActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
