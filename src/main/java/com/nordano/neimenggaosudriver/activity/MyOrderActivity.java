/*
 * Shows an order screen with three tabs (current, completed, cancelled) that swaps the matching
 * fragment into my_order_fragment with a fade transition. Each tab is a clickable RelativeLayout
 * holding a label and an underline view. switchMenu first greys every label and underline, then
 * colors the chosen tab's label and underline red before replacing the fragment. The header title
 * is set through TitleUtil, and onCreate opens the current-order tab.
 */
package com.nordano.neimenggaosudriver.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.fragment.CancelledOrderFragment;
import com.nordano.neimenggaosudriver.fragment.CompletedOrderFragment;
import com.nordano.neimenggaosudriver.fragment.CurrentOrderFragment;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.TitleUtil;

/**
 * 我的订单
 */

public class MyOrderActivity extends BaseActivity2 {
    private AppCompatActivity mActivity;
    private CurrentOrderFragment  mCurrentOrderFragment;
    private CompletedOrderFragment  mCompletedOrderFragment;
    private CancelledOrderFragment  mCancelledOrderFragment;

    private TextView mDqdd,mYwc,mYqx;
    //三个组件
    private View mView1,mView2,mView3;
    /**
     * Holds the tab shown, 1 to 3; it starts at 0, so onCreate's switchMenu(1) always loads the
     * current-order fragment.
     */
    private int currentmenu;
    private Context mContext;
    private RelativeLayout mDqddRl,mYwcRl,mYqxRl;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_activity);
        // mActivity is assigned before bind runs, because bind passes it to TitleUtil.
        this.mActivity=this;
        this.mContext=this;
        initView();
        bind();
        setListener();
        // Views, title and listeners must be ready before this call, since switchMenu restyles
        // mDqdd and mView1.
        switchMenu(1);
    }

    private void initView() {
            mDqddRl =(RelativeLayout) findViewById(R.id.dqdd_rl);
            mDqdd = (TextView) findViewById(R.id.dqdd);
            mView1 = findViewById(R.id.view1);

            mYwcRl = (RelativeLayout) findViewById(R.id.ywc_rl);
            mYwc = (TextView) findViewById(R.id.ywc);
            mView2 = findViewById(R.id.view2);

            mYqxRl = (RelativeLayout) findViewById(R.id.yqx_rl);
            mYqx = (TextView) findViewById(R.id.yqx);
            mView3 = findViewById(R.id.view3);

    }

    private void bind() {
        TitleUtil titleUtil =new TitleUtil();
        // Sets the shared header title to the ddgl string for this activity.
        titleUtil.TitleUtil(mActivity,getString(R.string.ddgl));
    }

    private void setListener() {
        // The whole RelativeLayout of each tab takes the click, not only its label.
        mDqddRl.setOnClickListener(mOnClickListener);
        mYwcRl.setOnClickListener(mOnClickListener);
        mYqxRl.setOnClickListener(mOnClickListener);
    }

    //控制界面显示
    private void switchMenu(int menu) {
        // Re-tapping the active tab is ignored; from tab 1, switchMenu(3) greys all tabs, marks
        // the cancelled tab red and replaces the fragment with a new CancelledOrderFragment.
        if (menu != currentmenu) {
            // Resetting all three tabs before the switch leaves exactly one red label and
            // underline.
            setDefalutMenu();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            switch (menu) {
                case 1:
        /*当前订单*/     mDqdd.setTextColor(getResources().getColor(R.color.color_F33333));
                    mView1.setBackgroundResource(R.color.color_F33333);
                    // Each switch builds a new fragment, so a tab reloads rather than keeping its
                    // earlier state.
                    mCurrentOrderFragment = new CurrentOrderFragment();
                    fragmentTransaction
                            .replace(R.id.my_order_fragment, mCurrentOrderFragment);
                    fragmentTransaction.commit();
                    break;
                case 2:
         /*已完成订单*/     mYwc.setTextColor(getResources().getColor(R.color.color_F33333));
                            mView2.setBackgroundResource(R.color.color_F33333);
                    mCompletedOrderFragment = new CompletedOrderFragment();
                    fragmentTransaction
                            .replace(R.id.my_order_fragment, mCompletedOrderFragment);
                    fragmentTransaction.commit();
                    break;
                case 3:
        /*已取消订单*/     mYqx.setTextColor(getResources().getColor(R.color.color_F33333));
                    mView3.setBackgroundResource(R.color.color_F33333);
                    mCancelledOrderFragment = new CancelledOrderFragment();
                    fragmentTransaction
                            .replace(R.id.my_order_fragment, mCancelledOrderFragment);
                    fragmentTransaction.commit();
                    break;
            }
            currentmenu = menu;
        }
    }

    /**
     * 跳转时使全部btn时变换背景色
     */
        private void setDefalutMenu() {
            // Every label gets grey text and every underline the light grey color before the
            // selected tab is colored red.
            mDqdd.setTextColor(getResources().getColor(R.color.color_787878));
            mYwc.setTextColor(getResources().getColor(R.color.color_787878));
            mYqx.setTextColor(getResources().getColor(R.color.color_787878));

            mView1.setBackgroundResource(R.color.color_F0F0F0);
            mView2.setBackgroundResource(R.color.color_F0F0F0);
            mView3.setBackgroundResource(R.color.color_F0F0F0);
        }

    private View.OnClickListener mOnClickListener= new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // The three tab container ids map to menus 1, 2 and 3 in that order.
            switch(v.getId()){
                case R.id.dqdd_rl:
                        switchMenu(1);
                     break;
                case R.id.ywc_rl:
                        switchMenu(2);
                 break;
                case R.id.yqx_rl:
                        switchMenu(3);
                 break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
