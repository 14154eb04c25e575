/*
 * Sets up the shared title bar of an AppCompatActivity. The two-argument constructor calls the
 * instance method named TitleUtil, which sets the middle text and makes the left area finish the
 * activity. With the no-argument constructor mActivity stays null, so that method must run before
 * setmRightBtn.
 */
package com.nordano.neimenggaosudriver.utils;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;

/**
 * 标题栏：topTitle_leftRl 返回（关闭界面），topTitle_middleTv 标题，topTitle_rightRl 右侧按钮
 */
public class TitleUtil {

    private AppCompatActivity mActivity;

    public TitleUtil() {
    }

    public TitleUtil(AppCompatActivity activity, String title) {
        // Calls the instance method that shares the class name, not another constructor.
        TitleUtil(activity, title);
    }

    /**
     * 设置标题和返回键
     */
    public void TitleUtil(AppCompatActivity activity, String title) {
        mActivity = activity;
        // The activity's content view must already contain these ids, so this runs after
        // setContentView; otherwise findViewById returns null and setText throws.
        TextView titleTv = (TextView) mActivity.findViewById(R.id.topTitle_middleTv);
        titleTv.setText(title);
        // The throttled listener means a fast double tap calls finish only once.
        mActivity.findViewById(R.id.topTitle_leftRl).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mActivity.finish();
            }
        });
    }

    /**
     * 右侧按钮点击事件
     */
    public void setmRightBtn(View.OnClickListener listener) {
        mActivity.findViewById(R.id.topTitle_rightRl).setOnClickListener(listener);
    }
}
