/*
 * Shows a two-tab screen that swaps an institution-order fragment and a personal-order fragment
 * into my_contribution_fragment with a fade transition. The shared header's left and right labels
 * act as the tabs, the right header area is hidden, and the left area closes the screen. One click
 * listener dispatches by view id, and switchMenu resets both tabs before highlighting the chosen
 * one.
 */
package com.nordano.neimenggaosudriver.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.fragment.InstitutionsOrderFragment;
import com.nordano.neimenggaosudriver.fragment.PersonalOrderFragment;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;

/**
 * 我的贡献
 */

public class MyContributionActivity  extends BaseActivity2 {
    private Context mContext=this;
    private TextView  mJgdd,mGrdd;
    private RelativeLayout mPreviousBtn,mTopTitleRightRl;
    /**
     * Holds the tab shown: 1 for institution orders, 2 for personal orders; it starts at 0, so
     * onCreate's switchMenu(1) always loads the first fragment.
     */
    private int currentmenu;
    private InstitutionsOrderFragment mInstitutionsOrderFragment;
    private PersonalOrderFragment mPersonalOrderFragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_contribution_activity);
        initView();
        bind();
        setListener();
        // initView, bind and setListener must all run before switchMenu, since it restyles the
        // TextViews found in initView.
        switchMenu(1);
    }

    private void initView() {
            mPreviousBtn = (RelativeLayout) findViewById(R.id.topTitle_fragment_leftRl);
            mJgdd = (TextView) findViewById(R.id.topTitle_fragment_lefttext_tv);
            mTopTitleRightRl = (RelativeLayout) findViewById(R.id.topTitle_fragment_rightRl);
            mGrdd = (TextView) findViewById(R.id.topTitle_fragment_rhghttext_tv);
    }

    private void bind() {
        mJgdd.setText(R.string.jgdd);
        mGrdd.setText(R.string.grdd);
        // INVISIBLE hides the right header area but keeps its space in the layout, and no listener
        // is attached to it.
        mTopTitleRightRl.setVisibility(View.INVISIBLE);
    }

    private void setListener() {
        mPreviousBtn.setOnClickListener(mOnClickListener);
        // Here the label TextViews themselves take the tab clicks, so their ids are what the
        // listener switches on.
        mJgdd.setOnClickListener(mOnClickListener);
        mGrdd.setOnClickListener(mOnClickListener);
    }

    //控制界面显示
    private void switchMenu(int menu) {
        // Repeating the current tab is ignored; from tab 1, switchMenu(2) resets both labels,
        // highlights the personal tab and replaces the fragment.
        if (menu != currentmenu) {
            setDefalutMenu();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The fade applies to the replace performed below for either tab.
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            switch (menu) {
                case 1:
                    mJgdd.setBackgroundResource(R.drawable.bg_btn_left_set);
                    mJgdd.setTextColor(getResources().getColor(R.color.color_white_FFFFFF));
                    // A fresh fragment is created on each switch, so a tab's earlier list state is
                    // not kept when the user returns to it.
                    mInstitutionsOrderFragment = new InstitutionsOrderFragment();
                    fragmentTransaction
                            .replace(R.id.my_contribution_fragment, mInstitutionsOrderFragment);
                    fragmentTransaction.commit();
                    break;
                case 2:
                    mGrdd.setBackgroundResource(R.drawable.bg_btn_right_set);
                    mGrdd.setTextColor(getResources().getColor(R.color.color_white_FFFFFF));
                    mPersonalOrderFragment = new PersonalOrderFragment();
                    fragmentTransaction
                            .replace(R.id.my_contribution_fragment, mPersonalOrderFragment);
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
        // Both labels go back to red text on the default background first, so after a switch only
        // the selected one is white on the selected background.
        mJgdd.setTextColor(getResources().getColor(R.color.color_F33333));
        mJgdd.setBackgroundResource(R.drawable.bg_btn_left_def);

        mGrdd.setBackgroundResource(R.drawable.bg_btn_right_def);
        mGrdd.setTextColor(getResources().getColor(R.color.color_F33333));
    }
    private View.OnClickListener mOnClickListener=new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()){
                case R.id.topTitle_fragment_leftRl:
                    finish();
                    break;
                case R.id.topTitle_fragment_lefttext_tv:
                    switchMenu(1);
                    break;
                case R.id.topTitle_fragment_rhghttext_tv:
                    switchMenu(2);
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
