/*
 * Shows a two-tab message screen that swaps an order-message fragment and a system-message
 * fragment into the single message_info_fragment container, highlighting whichever header tab is
 * selected. One click listener dispatches by view id to finish the screen, switch tabs, or open a
 * confirmation dialog. Confirming the dialog sends a mark-all-read request through OkHttpUtils.
 * Its callback, on success, posts the strings "nobadge" and "readed" on the default EventBus, and
 * for status 1000 or 1002 opens a dialog from RelLoginDialogUtil on the UI thread. Views must be
 * looked up before listeners are set or a tab is switched.
 */
package com.nordano.neimenggaosudriver.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.fragment.MessageInfoOrderInfoFragment;
import com.nordano.neimenggaosudriver.fragment.MessageInfoSystemInfoFragement;
import com.nordano.neimenggaosudriver.utils.AlertDialogBase;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;
import com.nordano.neimenggaosudriver.utils.RelLoginDialogUtil;
import com.nordano.neimenggaosudriver.utils.ShowPopwindow;
import com.nordano.neimenggaosudriver.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */

public class MessageInfoActivity extends BaseActivity2 {
    /**
     * mContext and mActivity both point to this activity; mActivity's AppCompatActivity type is
     * what RelLoginDialogUtil receives in the response callback.
     */
    private Context mContext;
    private TextView mSystemInfoTV,mOrderInfoTV;
    private RelativeLayout mBack,mReadedRL;
    private AppCompatActivity mActivity;
    /**
     * Holds the tab shown: 1 for order messages, 2 for system messages; it starts at 0, so the
     * first switchMenu(1) from onCreate always passes the guard and loads a fragment.
     */
    private int currentmenu;
    private LinearLayout mSystemInfoBtn,mOrderInfoBtn;
    private MessageInfoOrderInfoFragment mOrderInfoFragment;
    private MessageInfoSystemInfoFragement mSystemInfoFragement;
    /**
     * Holds the Call returned by OkHttpUtils.enqueue for the mark-all-read request and is
     * overwritten on each new request.
     */
    private Call mCall;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_info_activity);
        this.mActivity=this;
        this.mContext=this;
        // initView must run before setListener and switchMenu, because both dereference the views
        // it looks up; calling them first would throw NullPointerException.
        initView();
        setListener();
        switchMenu(1);
    }

    private void initView() {
        mBack = (RelativeLayout) findViewById(R.id.topTitle_fragment_leftRl);
        mReadedRL= (RelativeLayout) findViewById(R.id.topTitle_fragment_rightRl);

        // The shared header's left and right labels are reused as the order and system tab titles,
        // while the LinearLayouts around them, not the TextViews, receive the clicks.
        mOrderInfoTV=(TextView) findViewById(R.id.topTitle_fragment_lefttext_tv);
        mOrderInfoTV.setText("订单消息");
        mSystemInfoTV=(TextView) findViewById(R.id.topTitle_fragment_rhghttext_tv);
        mSystemInfoTV.setText("系统消息");

        mOrderInfoBtn = (LinearLayout) findViewById(R.id.topTitle_fragment_lefttext_LL);
        mSystemInfoBtn=(LinearLayout) findViewById(R.id.topTitle_fragment_rhghttext_LL);
    }

    private void setListener() {
        // All four views share one listener that dispatches by view id: the back area finishes,
        // the two tab containers switch tabs and the right area opens the mark-all-read dialog.
        mBack.setOnClickListener(mOnClickListener);
        mReadedRL.setOnClickListener(mOnClickListener);
        mOrderInfoBtn.setOnClickListener(mOnClickListener);
        mSystemInfoBtn.setOnClickListener(mOnClickListener);
    }

    //控制界面显示
    private void switchMenu(int menu) {
        // Tapping the selected tab does nothing; with currentmenu 1, switchMenu(1) returns at
        // once, while switchMenu(2) resets both tabs, highlights the system tab and swaps the
        // fragment.
        if (menu != currentmenu) {
            // Resetting first means only the tab highlighted in the switch below ends up with
            // white text on the selected background.
            setDefalutMenu();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            switch (menu) {
                case 1:
                    mOrderInfoTV.setTextColor(getResources().getColor(R.color.color_white_FFFFFF));
                    mOrderInfoTV.setBackgroundResource(R.drawable.bg_btn_left_set);
                    // A new fragment is built on every switch and replace removes the previous one
                    // from message_info_fragment, so returning to a tab reloads it instead of
                    // restoring its earlier state.
                    mOrderInfoFragment = new MessageInfoOrderInfoFragment();
                    fragmentTransaction
                            .replace(R.id.message_info_fragment, mOrderInfoFragment);
                    fragmentTransaction.commit();
                    break;
                case 2:
                    mSystemInfoTV.setTextColor(getResources().getColor(R.color.color_white_FFFFFF));
                    mSystemInfoTV.setBackgroundResource(R.drawable.bg_btn_right_set);
                    mSystemInfoFragement = new MessageInfoSystemInfoFragement();
                    fragmentTransaction
                            .replace(R.id.message_info_fragment, mSystemInfoFragement);
                    fragmentTransaction.commit();
                    break;
            }
            // A menu value other than 1 or 2 would reset both tabs, commit nothing and still be
            // stored here.
            currentmenu = menu;
        }
    }


    /**
     * 跳转时使全部btn时变换背景色
     */
    private void setDefalutMenu() {
        mOrderInfoTV.setTextColor(getResources().getColor(R.color.color_F33333));
        mOrderInfoTV.setBackgroundResource(R.drawable.bg_btn_left_def);

        mSystemInfoTV.setTextColor(getResources().getColor(R.color.color_F33333));
        mSystemInfoTV.setBackgroundResource(R.drawable.bg_btn_right_def);
    }

    /**
     * 防止重复点击的监听类
     */
    View.OnClickListener mOnClickListener=new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()){
                case R.id.topTitle_fragment_leftRl://返回上一页
                    finish();
                    break;
                case R.id.topTitle_fragment_lefttext_LL:
                    switchMenu(1);
                    break;
                case R.id.topTitle_fragment_rhghttext_LL:
                    switchMenu(2);
                    break;
                case R.id.topTitle_fragment_rightRl:
                    setAllReadedDialog();
                    break;
            }
        }
    };

    //打开顶部page全部设为已读dialog
    private void setAllReadedDialog() {
        // The cancel button only closes the dialog; the confirm button closes it and then calls
        // readNews, so the request is sent only after explicit confirmation.
        final AlertDialogBase ad = new AlertDialogBase(mContext, true);
        ad.setTitle("提示");
        ad.setMessage("确定要全部设为已读吗?");
        ad.setTextVisible(true, R.color.color_333333, true, R.color.color_007AFF);
        ad.setOkBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.setOkBtnPhone("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                readNews();
            }
        });
    }

    //将全部消息设为已读
    private void readNews(){
        // With no network a centered toast is shown and no request is made.
        if (!NetUtils.checkNetworkInfo(mContext)) {
            ToastUtil.showShortByPosition(mContext, R.string.checkNet,Gravity.CENTER);
        } else {
            String url = UrlUtil.URL + "Driver/ReadNews";
            HashMap<String, Object> parames = new HashMap<>();
            // One allread flag asks the server to mark every message read, with no message ids
            // sent.
            parames.put("allread",true);//是否置为全部已读
            mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once as a string, logged, and then parsed as JSON carrying
                    // an integer status field.
                    String jsonResult = response.body().string();
                    LogUtil.e("全部已读",jsonResult);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        final int status = jsonObject.getInt("status");
                        // The value is discarded, but getString still throws JSONException when
                        // "message" is absent, which sends control to the catch before status is
                        // acted on.
                        jsonObject.getString("message");
                        // Status 0 means success, 1000 and 1002 each open their own
                        // RelLoginDialogUtil dialog, and any other status produces no visible
                        // result.
                        if (status == 0) {
                            //把气泡和新消息都去掉
                            EventBus.getDefault().post("nobadge");
                            EventBus.getDefault().post("readed");
                        } else if (status == 1000 || status == 1002) {
                            // 回调在OkHttp的线程上，对话框要在主线程上建
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // status is declared final so this Runnable can still read it
                                    // after onResponse has returned.
                                    if (status == 1000) {
                                        RelLoginDialogUtil.showDialog1000(mActivity);
                                    } else {
                                        RelLoginDialogUtil.showDialog1002(mActivity);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Builds a camera, album and cancel popup through ShowPopwindow; each of the three buttons
     * shows its own label as a centered toast and then dismisses the popup.
     */
    public  void showPopwindow() {
        final ShowPopwindow pop = new ShowPopwindow();
        pop.showPopwindow(mActivity, true, true, true);
        pop.setBtnCamera(getResources().getString(R.string.camera_pop_camera), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShortByPosition(mContext, getResources().getString(R.string.camera_pop_camera),Gravity.CENTER);
                pop.dismiss();
            }
        });
        pop.setBtnAlbum(getResources().getString(R.string.camera_pop_album), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShortByPosition(mContext, getResources().getString(R.string.camera_pop_album),Gravity.CENTER);
                pop.dismiss();
            }
        });
        pop.setBtnCancel(getResources().getString(R.string.camera_pop_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShortByPosition(mContext, getResources().getString(R.string.camera_pop_cancel),Gravity.CENTER);
                pop.dismiss();
            }
        });
    }

}
