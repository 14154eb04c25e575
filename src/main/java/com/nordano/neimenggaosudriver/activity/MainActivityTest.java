/*
 * A test screen whose six buttons each open a demo activity or show an alert toast. onCreate sets
 * the layout and fills the context fields, then finds the buttons, sets the title and attaches one
 * shared click listener. The order matters because setListener uses the buttons that initView
 * finds.
 */
package com.nordano.neimenggaosudriver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.utils.AlertDialogToast;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.TitleUtil;

public class MainActivityTest extends BaseActivity {

    /**
     * Log tag built from the class name. Only the btn6 branch uses it.
     */
    private String TAG = MainActivityTest.class.getSimpleName();

    private Button btn1, btn2, btn6;


    private AppCompatActivity mActivity;
    private Context mContext;

    private Button mBtnWaterWave, mBtnWaterWave2;
    private Button mBtnRadaScanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_test);
        // Both fields point at this activity. The listener builds intents from mContext, and
        // initTitle passes mActivity, so both must be set before initTitle runs.
        mContext = this;
        mActivity = this;
        // initView must come before setListener, or the button fields are still null and
        // setOnClickListener throws a NullPointerException.
        initView();
        initTitle();
        setListener();
    }

    private void initView() {
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        // The water-wave and radar fields are bound to the btn3, btn4 and btn5 ids, and the switch
        // below dispatches on those same ids.
        mBtnWaterWave = (Button) findViewById(R.id.btn3);
        mBtnWaterWave2 = (Button) findViewById(R.id.btn4);
        mBtnRadaScanning = (Button) findViewById(R.id.btn5);
        btn6 = (Button) findViewById(R.id.btn6);
    }

    private void initTitle() {
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.TitleUtil(mActivity, "测试特效");
    }

    private void setListener() {
        btn1.setOnClickListener(mOnclickListener);
        btn2.setOnClickListener(mOnclickListener);
        mBtnWaterWave.setOnClickListener(mOnclickListener);
        mBtnWaterWave2.setOnClickListener(mOnclickListener);
        mBtnRadaScanning.setOnClickListener(mOnclickListener);
        btn6.setOnClickListener(mOnclickListener);
    }

    /**
     * One listener serves all six buttons and branches on the tapped view's id. A view wired in
     * setListener without a matching case does nothing.
     */
    View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn1:
                    startActivity(new Intent(mContext, MainActivity1.class));
                    break;
                case R.id.btn2:
                    startActivity(new Intent(mContext, MainActivity2.class));
                    break;
                case R.id.btn3:
                    startActivity(new Intent(mContext, WaterWaveViewActivity.class));
                    break;
                case R.id.btn4:
                    startActivity(new Intent(mContext, WaterWaveViewActivity2.class));
                    break;
                case R.id.btn5:
                    startActivity(new Intent(mContext, RadarScanningActivity.class));
                    break;
                case R.id.btn6:
                    // Calls the static helper with a fixed message and the flag true, then logs
                    // which button was tapped.
                    AlertDialogToast.showAlertDialogToast(mContext,"订单已被抢走",true);
                    LogUtil.e(TAG,"btn6");
                    break;
            }

        }
    };

    /**
     * Takes any Object as the message, builds an AlertDialogToast with the same true flag, and
     * sets that message on it.
     */
    private void showAlertDialogToast(Object str){
        AlertDialogToast ad = new AlertDialogToast(mContext,true);
        ad.setMessage(str);
    }
}
