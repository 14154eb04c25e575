/*
 * Runs the home screen of a driver app. It shows whether the driver is on shift, starts a shift
 * when the header is dragged down far enough, and leads to the end-shift request when mStartWorkRl
 * is tapped. It lists today's unfinished orders in a pull-to-refresh XListView and shows today's
 * finished and unfinished totals. At creation it requests permissions, starts MyLocationService,
 * registers a JPush alias and tags, and asks the server for the driver's work status. Every
 * request goes through OkHttpUtils off the main thread and returns with runOnUiThread before
 * touching views, and shift state is mirrored into the DriverWorkState singleton. Most handlers
 * repeat one of two layout swaps: idle shows mStartWorkView with a touchable header, and working
 * shows mWorkingView with touch disabled.
 */
package com.nordano.neimenggaosudriver.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.adapter.GetOrderAdapter;
import com.nordano.neimenggaosudriver.bean.CommonInfoBean;
import com.nordano.neimenggaosudriver.bean.GetOrderBean;
import com.nordano.neimenggaosudriver.bean.UseInfoBean;
import com.nordano.neimenggaosudriver.config.Configs;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.jpush.MyApplication;
import com.nordano.neimenggaosudriver.jpush.SpeechUtil;
import com.nordano.neimenggaosudriver.loginstatue.DriverWorkState;
import com.nordano.neimenggaosudriver.loginstatue.LoginStatue;
import com.nordano.neimenggaosudriver.loginstatue.UserStatueManage;
import com.nordano.neimenggaosudriver.service.MyLocationService;
import com.nordano.neimenggaosudriver.utils.AlertDialogBase;
import com.nordano.neimenggaosudriver.utils.AlertDialogGetOrder;
import com.nordano.neimenggaosudriver.utils.AlertDialogOpenGPS;
import com.nordano.neimenggaosudriver.utils.AlertDialogToast;
import com.nordano.neimenggaosudriver.utils.AlertDialogUpdate;
import com.nordano.neimenggaosudriver.utils.AppUtils;
import com.nordano.neimenggaosudriver.utils.CalendarUtil;
import com.nordano.neimenggaosudriver.utils.DensityUtils;
import com.nordano.neimenggaosudriver.utils.DeviceInfoUtil;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener2;
import com.nordano.neimenggaosudriver.utils.NoDoubleItemListener2;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;
import com.nordano.neimenggaosudriver.utils.RelLoginDialogUtil;
import com.nordano.neimenggaosudriver.utils.SPUtils;
import com.nordano.neimenggaosudriver.utils.ToastUtil;
import com.nordano.neimenggaosudriver.utils.UpdateManager;
import com.nordano.neimenggaosudriver.widget.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity also acts as the XListView refresh and load-more listener. Its two layout modes are
 * kept consistent by hand in every callback: idle means a 180 dp header with bg_3, mStartWorkView
 * visible and mOnTouchListener attached, and working means bg_cbl, mWorkingView visible and no
 * touch listener.
 */
public class MainActivity extends BaseActivity implements XListView.IXListViewListener {

    private String TAG = MainActivity.class.getSimpleName();
    private SpeechUtil speechUtil;
    private GestureDetector detector;      //手势
    private Context mContext;
    private AppCompatActivity mActivity;
    /**
     * Holds only the most recently started request, because every fetch overwrites it. onDestroy
     * cancels whichever call it refers to at that moment.
     */
    private Call mCall;                   //网络请求call
    /**
     * Cancelled and cleared in onDestroy. In this class nothing assigns it, so it stays null
     * unless set elsewhere.
     */
    private Call mTimerCall;              //上班计时网络请求call
    private RelativeLayout mLoadingRl, mLoadFailRl;
    private RelativeLayout mTitleLayout;  //根目录顶部布局容器
    private RelativeLayout mTargetView;   //根目录scroolview
    private LinearLayout mStartWorkView;  //开工布局
    private RelativeLayout mWorkingView;
    private LinearLayout mMenu;
    private View mMessageLL;
    private TextView mRedCircle;
    private TextView mStartWorkTV;  //上下班
    private TextView mTodayOrderFinishTV, mTodayOrderUnfinishTV;   //完成单  未完成单
    private RelativeLayout mStartWorkRl;
    private LinearLayout mWorkingTimeLayout, mWorkingAnimLayout;
    private TextView mWorkingTimeTv;
    private ImageView mWorkingAnimImage;
    private AnimationDrawable mWorkingAnimation;
    private double mDirection;
    /**
     * Only cancelled and cleared, both by the "updatestatus" push event and by onDestroy; nothing
     * in this class starts it.
     */
    private Timer mTimer;  //定时器
    private RelativeLayout mNoOrderRL;
    /**
     * Backing list for the order adapter. getDataDeal replaces the reference with each parsed
     * response, and item clicks index into it with position minus one.
     */
    private List<GetOrderBean> mGetOrderBeanLists = new ArrayList<>();
    private XListView mGetOrderListView; //订单
    /**
     * Paging counters. onRefresh and onLoadMore reset them to 0, 10 and 0, and only
     * mIDisplayLength is read, as the page size in getDataDeal's load-more check.
     */
    private int mIDisplayStart = 0;
    private int mIDisplayLength = 10;
    private int mHasLoadingLength = 0;
    private Button btn1;
    private AlertDialogToast mAlertDialogToast;
    /**
     * 上一次点击返回键的时间
     */
    private long exitTime = 0;

    /**
     * Filled from SPUtils in login() so the success branch can store the same credentials back
     * into the new UseInfoBean.
     */
    private String account, password;
    private boolean atWorkClickAble = true;
    /**
     * Attached to mTargetView only while the driver is idle. Every event is forwarded to the
     * GestureDetector so that MyGestureListener.onScroll can grow the header. Returning true
     * consumes the whole stream, which is what lets the detector see the later MOVE events.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When the finger lifts, the header snaps back to the idle 180 dp layout, so a drag
            // shorter than the 300 px threshold in onScroll leaves nothing changed.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = DensityUtils.dp2px(mContext, 180);
                mTitleLayout.setLayoutParams(params);
                mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                mStartWorkView.setVisibility(View.VISIBLE);
                mWorkingView.setVisibility(View.GONE);
            }
            detector.onTouchEvent(event);
            return true;
        }
    };

    /**
     * Sets up the screen in a fixed order. The location service and push come first, then views
     * before listeners because setListener dereferences every view initView found. The speech
     * prompt, the optional update check and finally the server query for the driver's current work
     * status follow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        mActivity = this;
        mContext = this;
        if (!NetUtils.checkNetworkInfo(this)) {
            ToastUtil.showMessage(mContext, R.string.checkNet);
        }
        // Starts MyLocationService at once when location permission is already granted; otherwise
        // onRequestPermissionsResult starts it after the user answers.
        startLocationPermission();
        initJpush();
        speechUtil = new SpeechUtil(getApplication());
        initView();
        setListener();
        checkSpeech();
        // The update check, which begins with the storage permission request, runs only while the
        // static Configs flag is true. showDialog clears that flag, so later creations skip this
        // branch.
        if (Configs.IsShowUpdateDialog) {
            startWritePermission();
        }
        // The layout stays idle until this request answers. Its callbacks then switch to the
        // working layout when the server reports workstatus "0" or "1".
        getDriverStatue();
        LogUtil.e("MainActivity前", "Working" + DriverWorkState.getInstance().isWorking());
        LogUtil.e("MainActivity前", "Login" + DriverWorkState.getInstance().isLogin());
        // Marks the next logout as exceptional. logout() reads this static flag and adds
        // "exception": true to the request when it is set.
        isException = true;

    }


    /**
     * Runs each time the screen becomes visible, so the unread badge and both order counts are
     * refreshed after returning from another activity. Each call overwrites mCall.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getMessageCount();
        // Only constructed here; whatever it shows is decided inside its constructor.
        new AlertDialogOpenGPS(mContext);
        LogUtil.e(TAG, "---------------onStart()---------------");
        getTodayOrder();
        getTodayOrderUnfinish();
    }

    /**
     * 返回时候调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "---------------onResume()---------------");
    }

    /**
     * Finishes the launch and login activities through their static references once this screen
     * has taken over, so Back cannot return to them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (LaunchActivity.mStaticActivity != null) {
            LaunchActivity.mStaticActivity.finish();
        }
        if (LoginActivity.mStaticLoginActivity != null) {
            LoginActivity.mStaticLoginActivity.finish();
        }
    }

    /**
     * Looks up every view used later. The working layout and the red badge start hidden and the
     * no-order prompt starts visible until the first order response arrives.
     */
    private void initView() {
        //无网络：加载失败
        mLoadingRl = (RelativeLayout) findViewById(R.id.device_install_manager_bind_loading);
        mLoadFailRl = (RelativeLayout) findViewById(R.id.device_install_manager_bind_loadFail);
        mTitleLayout = (RelativeLayout) findViewById(R.id.titleTopLayout);
        mTargetView = (RelativeLayout) findViewById(R.id.mian_scroolView);
        mStartWorkView = (LinearLayout) findViewById(R.id.mian_startWorkView);
        mWorkingView = (RelativeLayout) findViewById(R.id.mian_WorkingView);
        mWorkingView.setVisibility(View.GONE);
        mMenu = (LinearLayout) findViewById(R.id.main_menu_LL);
        mMessageLL = findViewById(R.id.main_message_LL);
        mRedCircle = (TextView) findViewById(R.id.main_message_new_tv);
        mRedCircle.setVisibility(View.GONE);
        mStartWorkTV = (TextView) findViewById(R.id.main_start_work_tv);
        mStartWorkTV.bringToFront();
        mTodayOrderFinishTV = (TextView) findViewById(R.id.main_today_order_finish_tv);
        mTodayOrderUnfinishTV = (TextView) findViewById(R.id.main_today_order_unfinish_tv);
        mStartWorkRl = (RelativeLayout) findViewById(R.id.main_start_work_RL);
        mWorkingTimeLayout = (LinearLayout) findViewById(R.id.main_workingTimeLayout);
        mWorkingTimeTv = (TextView) findViewById(R.id.main_workingTimeTv);
        mWorkingAnimLayout = (LinearLayout) findViewById(R.id.main_workingAnimLayout);
        mWorkingAnimImage = (ImageView) findViewById(R.id.main_workingAnimImage);
        //无相关订单提示布局
        mNoOrderRL = (RelativeLayout) findViewById(R.id.main_prompt_no_order_RL);
        // The no-order prompt is visible at first. getTodayOrderUnfinish hides it while loading,
        // and getDataDeal shows it again when the list comes back empty or fails.
        mNoOrderRL.setVisibility(View.VISIBLE);
        btn1 = (Button) findViewById(R.id.btn1);
        mGetOrderListView = (XListView) findViewById(R.id.main_getOrder_xlistview);
    }

    /**
     * Wires click and gesture handling. mStartWorkRl gets mOnClickListener2, which detaches itself
     * during its request, and the other clickable views share mOnClickListener, which only opens
     * activities.
     */
    private void setListener() {
        mMenu.setOnClickListener(mOnClickListener);
        mMessageLL.setOnClickListener(mOnClickListener);
        mStartWorkRl.setOnClickListener(mOnClickListener2);
        btn1.setOnClickListener(mOnClickListener);
        mNoOrderRL.setOnClickListener(mOnClickListener);
        //订单
        mGetOrderListView.setXListViewListener(this);
        mGetOrderListView.setPullRefreshEnable(true);
        mGetOrderListView.setPullLoadEnable(true);
        mGetOrderListView.setOnItemClickListener(mOnItemClickListener);
        detector = new GestureDetector(this, new MyGestureListener());
        // The detector must exist before this listener is attached, because mOnTouchListener
        // forwards every event to it.
        mTargetView.setOnTouchListener(mOnTouchListener);
    }

    /**
     * If Configs reports voice announcements as turned off, the driver is asked to turn them on.
     */
    private void checkSpeech() {
        boolean isOpen = Configs.getSpeechState(mContext);
        if (!isOpen) {
            LogUtil.e(TAG, "initView  *** isOpen:" + isOpen);
            showSpeechOpenDialog();
        }
    }

    /**
     * The cancel button only closes the dialog. The confirm button writes true into Configs'
     * speech setting and shows a two-second confirmation before closing.
     */
    private void showSpeechOpenDialog() {
        final AlertDialogBase ad = new AlertDialogBase(mContext, true);
        ad.setTitle("提示");
        ad.setMessage("您的语音播报已关闭，是否现在打开？");
        ad.setTextVisible(true, R.color.color_333333, true, R.color.color_007AFF);
        ad.setOkBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.setOkBtnPhone("立即打开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Configs.setSpeechState(mContext, true);
                AlertDialogToast.showAlertDialogToast2(mContext, "语音播报已打开", false, 2000);
                ad.dismiss();
            }
        });

    }


    /**
     * 被踢下线时提示框
     */
    private void showOtherDeviceLoginDialog() {
        // Builds the same two-button AlertDialogBase as showSpeechOpenDialog, but its confirm
        // button opens SetUpActivity before closing.
        final AlertDialogBase ad = new AlertDialogBase(mContext, true);
        ad.setTitle("提示");
        ad.setMessage("您的语音播报已关闭，是否现在打开？");
        ad.setTextVisible(true, R.color.color_333333, true, R.color.color_007AFF);
        ad.setOkBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.setOkBtnPhone("立即打开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SetUpActivity.class));
                ad.dismiss();
            }
        });

    }

    /**
     * 新订单推送时  显示dialog
     */
    private void showGetOrderDialog() {
        // Each of the three order buttons only closes the dialog and writes a log line.
        // NoDoubleClickListener filters out repeated quick taps.
        final AlertDialogGetOrder ad = new AlertDialogGetOrder(mContext, true);
        ad.setTextVisible(true, true, false, true);
        ad.setOrderTimeLLVisible(true);
        ad.setOrderEndRLVisible(true);
        ad.setOrderStartTimeRL(true);
        ad.setOrderJieRenBtn(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ad.dismiss();
                LogUtil.e(TAG, "出发接人");
            }
        });
        ad.setOrderCheckBtn(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ad.dismiss();
                LogUtil.e(TAG, "查看订单");
            }
        });
        ad.setOrderWaitingBtn(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ad.dismiss();
                LogUtil.e(TAG, "继续听单");
            }
        });

    }

    /**
     * 上班
     */
    private void onWork() {
        // Sends the start-shift request. Only status 0 moves the screen into the working layout.
        // Every other outcome, including no network response, an empty body, an error status or
        // unparsable JSON, restores the idle layout and re-attaches the touch listener that
        // onScroll removed before calling here.
        if (!NetUtils.CheckNetwork(mContext)) {
            ToastUtil.showMessage(mContext, R.string.checkNet);
        } else {
            // The same endpoint serves both directions; onFinished sends type 1 to it.
            String url = UrlUtil.URL + "Driver/AtWork";
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", 0);  //0上班，1下班
            LogUtil.e(TAG, "上下班 0-上班;1-下班 params: " + params);
            // OkHttp calls back on a background thread, so each branch posts to the UI thread
            // before touching views or DriverWorkState.
            mCall = OkHttpUtils.enqueue(url, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "上下班请求失败 e: " + e.toString());
                    // A network failure puts the idle layout back. Without re-attaching
                    // mOnTouchListener the driver could not drag again, because onScroll removed
                    // it before calling onWork.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DriverWorkState.getInstance().setWorking(false);  //设置离线
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            params.height = DensityUtils.dp2px(mContext, 180);
                            mTitleLayout.setLayoutParams(params);
                            mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                            mTargetView.setOnTouchListener(mOnTouchListener);
                            mStartWorkView.setVisibility(View.VISIBLE);
                            mWorkingView.setVisibility(View.GONE);
                            mTargetView.setOnTouchListener(mOnTouchListener);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.e(TAG, "上下班,请求成功 response: " + response.toString());
                    LogUtil.e(TAG, "上下班,请求成功 response.code(): " + response.code() + " ,response.message():" + response.message()
                            + " ,protocol: " + response.protocol());
                    // The body is read on the callback thread, since OkHttp response bodies are
                    // read once and should not be read on the main thread. Only the resulting
                    // string crosses to the UI runnable.
                    final String jsonResult = response.body().string();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // An empty body is treated like a failure: offline state and the idle
                            // layout.
                            if (TextUtils.isEmpty(jsonResult)) {
                                DriverWorkState.getInstance().setWorking(false);  //设置离线
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                params.height = DensityUtils.dp2px(mContext, 180);
                                mTitleLayout.setLayoutParams(params);
                                mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                                mTargetView.setOnTouchListener(mOnTouchListener);
                                mStartWorkView.setVisibility(View.VISIBLE);
                                mWorkingView.setVisibility(View.GONE);
                                mTargetView.setOnTouchListener(mOnTouchListener);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonResult);
                                    int status = jsonObject.getInt("status");
                                    String message = jsonObject.getString("message");
                                    LogUtil.e(TAG, "jsonObject: " + jsonObject);
                                    // Success switches to the working layout. mTargetView loses
                                    // its touch listener so further drags cannot send onWork again
                                    // while working.
                                    if (status == 0) {
                                        DriverWorkState.getInstance().setWorking(true);
                                        mStartWorkTV.setText("收工");
                                        speechUtil.startSpeakingString("您已上班");
                                        mStartWorkView.setVisibility(View.GONE);
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                        params.height = DensityUtils.dp2px(mContext, 180);
                                        mTitleLayout.setLayoutParams(params);
                                        mTitleLayout.setBackgroundResource(R.drawable.bg_cbl);
                                        mWorkingView.setVisibility(View.VISIBLE);  //切换到开工状态布局
                                        mTargetView.setOnTouchListener(null);
                                        // %tT formats the current time as hours, minutes and
                                        // seconds, for example 09:05:30, and shows it as the shift
                                        // start time.
                                        String time = String.format("%tT", new Date());
                                        mWorkingTimeTv.setText(time);
                                        // The working image is expected to hold an
                                        // AnimationDrawable; the cast fails if the layout gives it
                                        // any other drawable.
                                        mWorkingAnimation = (AnimationDrawable) mWorkingAnimImage.getDrawable();
                                        mWorkingAnimation.start();
                                        LogUtil.e("上班状态", DriverWorkState.getInstance().isWorking() + "");
                                        // After coming on shift, an order already in service opens
                                        // its detail screen at once.
                                        getCurrentOrder();  //判断是否有服务中的订单
                                    } else if (status == 1000) {
                                        DriverWorkState.getInstance().setWorking(false);  //设置离线
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                        params.height = DensityUtils.dp2px(mContext, 180);
                                        mTitleLayout.setLayoutParams(params);
                                        mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                                        mTargetView.setOnTouchListener(mOnTouchListener);
                                        mStartWorkView.setVisibility(View.VISIBLE);
                                        mWorkingView.setVisibility(View.GONE);
                                        mTargetView.setOnTouchListener(mOnTouchListener);
                                        RelLoginDialogUtil.showDialog1000(mActivity);
                                    } else if (status == 1002) {
                                        DriverWorkState.getInstance().setWorking(false);  //设置离线
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                        params.height = DensityUtils.dp2px(mContext, 180);
                                        mTitleLayout.setLayoutParams(params);
                                        mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                                        mTargetView.setOnTouchListener(mOnTouchListener);
                                        mStartWorkView.setVisibility(View.VISIBLE);
                                        mWorkingView.setVisibility(View.GONE);
                                        mTargetView.setOnTouchListener(mOnTouchListener);
                                        RelLoginDialogUtil.showDialog1002(mActivity);
                                    } else if (status == 1013) {
                                        DriverWorkState.getInstance().setWorking(false);  //设置离线
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                        params.height = DensityUtils.dp2px(mContext, 180);
                                        mTitleLayout.setLayoutParams(params);
                                        mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                                        mTargetView.setOnTouchListener(mOnTouchListener);
                                        mStartWorkView.setVisibility(View.VISIBLE);
                                        mWorkingView.setVisibility(View.GONE);
                                        mTargetView.setOnTouchListener(mOnTouchListener);
                                        ToastUtil.showMessage(mContext, "您当前未绑定任何服务车辆，绑定车辆后方可提供服务，请与管理员联系。");
                                    } else {
                                        DriverWorkState.getInstance().setWorking(false);  //设置离线
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                        params.height = DensityUtils.dp2px(mContext, 180);
                                        mTitleLayout.setLayoutParams(params);
                                        mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                                        mTargetView.setOnTouchListener(mOnTouchListener);
                                        ToastUtil.showMessage(mContext, message);
                                        mStartWorkView.setVisibility(View.VISIBLE);
                                        mWorkingView.setVisibility(View.GONE);
                                        mTargetView.setOnTouchListener(mOnTouchListener);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    DriverWorkState.getInstance().setWorking(false);  //设置离线
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                    params.height = DensityUtils.dp2px(mContext, 180);
                                    mTitleLayout.setLayoutParams(params);
                                    mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                                    mTargetView.setOnTouchListener(mOnTouchListener);
                                    mStartWorkView.setVisibility(View.VISIBLE);
                                    mWorkingView.setVisibility(View.GONE);
                                    mTargetView.setOnTouchListener(mOnTouchListener);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 下班
     */
    private void onFinished() {
        // Sends the end-shift request; it is reached only from mOnClickListener2 after confirming
        // no order is in service. Unlike onWork, every failure keeps the working layout, because
        // the driver is still on shift.
        if (!NetUtils.CheckNetwork(mContext)) {
            ToastUtil.showMessage(mContext, R.string.checkNet);
        } else {
            String url = UrlUtil.URL + "Driver/AtWork";
            HashMap<String, Object> params = new HashMap<>();
            // Type 1 on the same endpoint onWork uses with type 0.
            params.put("type", 1);  //0上班，1下班
            LogUtil.e(TAG, "上下班 0-上班;1-下班 params: " + params);
            mCall = OkHttpUtils.enqueue(url, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "上下班请求失败 e: " + e.toString());
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mOnClickListener2 detached itself before its own request, so the tap
                            // target is re-armed here on failure; otherwise the button would stay
                            // dead.
                            mStartWorkRl.setOnClickListener(mOnClickListener2);
                            mStartWorkView.setVisibility(View.GONE);
                            mWorkingView.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.e(TAG, "上下班,请求成功 response: " + response.toString());
                    LogUtil.e(TAG, "上下班,请求成功 response.code(): " + response.code() + " ,response.message():" + response.message()
                            + " ,protocol: " + response.protocol());
                    final String jsonResult = response.body().string();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Re-arming happens before any status check, so every response path
                            // leaves the button usable again.
                            mStartWorkRl.setOnClickListener(mOnClickListener2);
                            if (TextUtils.isEmpty(jsonResult)) {
                                mStartWorkView.setVisibility(View.GONE);
                                mWorkingView.setVisibility(View.VISIBLE);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonResult);
                                    int status = jsonObject.getInt("status");
                                    String message = jsonObject.getString("message");
                                    LogUtil.e(TAG, "jsonObject: " + jsonObject);
                                    // Status 0 is the only path back to idle. It clears the
                                    // start-time text, stops the animation and re-attaches the
                                    // drag listener so a new shift can start.
                                    if (status == 0) {
                                        DriverWorkState.getInstance().setWorking(false);  //设置下班状态
                                        mStartWorkTV.setText("上班");
                                        speechUtil.startSpeakingString("您已下班");
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                        params.height = DensityUtils.dp2px(mContext, 180);
                                        mTitleLayout.setLayoutParams(params);
                                        mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                                        mStartWorkView.setVisibility(View.VISIBLE);
                                        mWorkingView.setVisibility(View.GONE);
                                        mTargetView.setOnTouchListener(mOnTouchListener);
                                        mWorkingTimeTv.setText("");
                                        // The drawable is stopped only if it is running; a
                                        // non-running animation keeps its reference.
                                        if ((mWorkingAnimation != null) && mWorkingAnimation.isRunning()) {
                                            mWorkingAnimation.stop();
                                            mWorkingAnimation = null;
                                        }
                                        LogUtil.e("上班状态", DriverWorkState.getInstance().isWorking() + "");
                                    } else if (status == 1000) {
                                        RelLoginDialogUtil.showDialog1000(mActivity);
                                        mStartWorkView.setVisibility(View.GONE);
                                        mWorkingView.setVisibility(View.VISIBLE);
                                    } else if (status == 1002) {
                                        RelLoginDialogUtil.showDialog1002(mActivity);
                                        mStartWorkView.setVisibility(View.GONE);
                                        mWorkingView.setVisibility(View.VISIBLE);
                                    } else {
                                        ToastUtil.showMessage(mContext, message);
                                        mStartWorkView.setVisibility(View.GONE);
                                        mWorkingView.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mStartWorkView.setVisibility(View.GONE);
                                    mWorkingView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 今日未完成单
     */
    private void getTodayOrderUnfinish() {
        // Requests today's unfinished orders and hands the raw body to getDataDeal on the UI
        // thread. The same parsing also serves onRefresh and onLoadMore.
        if (!NetUtils.CheckNetwork(mContext)) {
            ToastUtil.showMessage(mContext, R.string.checkNet);
        } else {
            String url = UrlUtil.URL + "Driver/GetTodayOrders";
            HashMap<String, Object> params = new HashMap<>();
            // The order type constant picks which list the shared GetTodayOrders endpoint returns;
            // getTodayOrder sends the finished constant instead.
            params.put("type", Configs.TODAY_UNFINISH_ORDER);
            LogUtil.e(TAG, "今日订单未完成  ,params: " + params);
            mCall = OkHttpUtils.enqueue(url, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "今日订单未完成, 请求失败 e: " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.e(TAG, "今日订单未完成,请求成功 response: " + response.toString());
                    LogUtil.e(TAG, "今日订单未完成,请求成功 response.code(): " + response.code() + " ,response.message():" + response.message()
                            + " ,protocol: " + response.protocol());
                    final String jsonResult = response.body().string();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            getDataDeal(jsonResult);
                        }
                    });
                }
            });
            // These run right after enqueue, before any response can be posted, so the loading
            // view always appears first and getDataDeal hides it later.
            mLoadingRl.setVisibility(View.VISIBLE);
            mLoadFailRl.setVisibility(View.GONE);
            mNoOrderRL.setVisibility(View.GONE);
        }
    }

    /**
     * Parses an unfinished-order response into the list and the adapter. An empty body leaves
     * every view as it was, so the loading view from getTodayOrderUnfinish stays on screen in that
     * case.
     */
    private void getDataDeal(String jsonResult) {
        if (!TextUtils.isEmpty(jsonResult)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");
                LogUtil.e(TAG, "今日订单未完成: " + jsonObject);
                if (status == 0) {
                    // "count" is required, and a missing key throws into the catch below.
                    // "totalcount" is optional and only updates the header counter when present.
                    int count = jsonObject.getInt("count");
                    if (jsonObject.has("totalcount")) {
                        int totalcount = jsonObject.getInt("totalcount");
                        mTodayOrderUnfinishTV.setText(totalcount + "单");
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("orders");
                    Gson gson = new Gson();
                    // The old list is cleared before being replaced. The adapter is rebuilt below,
                    // so no view keeps the old contents.
                    mGetOrderBeanLists.clear();
                    // Gson builds a new List of GetOrderBean from the "orders" array text,
                    // replacing the field's reference.
                    mGetOrderBeanLists = gson.fromJson(jsonArray.toString(), new TypeToken<List<GetOrderBean>>() {
                    }.getType());
                    // A null or empty result shows the no-order prompt; the list view itself is
                    // still made visible below.
                    if ((mGetOrderBeanLists != null) && (mGetOrderBeanLists.size() != 0)) {
                        mNoOrderRL.setVisibility(View.GONE);
                    } else {
                        mLoadingRl.setVisibility(View.GONE);
                        mNoOrderRL.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is created on every response instead of notifying the old one.
                    GetOrderAdapter bindAdapter = new GetOrderAdapter(mContext, mGetOrderBeanLists, R.layout.main_item);
                    mGetOrderListView.setAdapter(bindAdapter);
                    // Load-more stays on only for a full page with more left. For example, 7
                    // orders are fewer than the page size of 10, so it turns off. 10 orders with
                    // count 25 keep it on, and 25 of 25 turn it off.
                    if (mGetOrderBeanLists.size() < mIDisplayLength || mGetOrderBeanLists.size() >= count) {
                        mGetOrderListView.setPullLoadEnable(false);
                    } else {
                        mGetOrderListView.setPullLoadEnable(true);
                    }
                    mGetOrderListView.setVisibility(View.VISIBLE);
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.GONE);
                } else if (status == 1000) {
                    RelLoginDialogUtil.showDialog1000(mActivity);
                    mNoOrderRL.setVisibility(View.VISIBLE);
                } else if (status == 1002) {
                    RelLoginDialogUtil.showDialog1002(mActivity);
                    mNoOrderRL.setVisibility(View.VISIBLE);
                } else {
                    mNoOrderRL.setVisibility(View.VISIBLE);
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.GONE);
                    mGetOrderListView.setVisibility(View.VISIBLE);
                    GetOrderAdapter bindAdapter = new GetOrderAdapter(mContext, mGetOrderBeanLists, R.layout.main_item);
                    mGetOrderListView.setAdapter(bindAdapter);
                    mGetOrderListView.setPullLoadEnable(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mLoadingRl.setVisibility(View.GONE);
                mLoadFailRl.setVisibility(View.GONE);
                mNoOrderRL.setVisibility(View.VISIBLE);
                mGetOrderListView.setVisibility(View.VISIBLE);
                GetOrderAdapter bindAdapter = new GetOrderAdapter(mContext, mGetOrderBeanLists, R.layout.main_item);
                mGetOrderListView.setAdapter(bindAdapter);
                mGetOrderListView.setPullLoadEnable(false);
            }
        }
    }

    /**
     * 今日已完成单
     */
    private void getTodayOrder() {
        // Requests today's finished orders. It only updates the finished total in the header and
        // never touches the order list.
        if (!NetUtils.CheckNetwork(mContext)) {
            ToastUtil.showMessage(mContext, R.string.checkNet);
        } else {
            String url = UrlUtil.URL + "Driver/GetTodayOrders";
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", Configs.TODAY_FINISH_ORDER);
            LogUtil.e(TAG, "今日已完成订单  ,params: " + params);
            mCall = OkHttpUtils.enqueue(url, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "已完成订单,请求失败 2 e: " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.e(TAG, "已完成订单,请求成功 2 response: " + response.toString());
                    LogUtil.e(TAG, "已完成订单,请求成功 2 response.code(): " + response.code() + " ,response.message():" + response.message()
                            + " ,protocol: " + response.protocol());
                    final String jsonResult = response.body().string();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            if (!TextUtils.isEmpty(jsonResult)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonResult);
                                    int status = jsonObject.getInt("status");
                                    String message = jsonObject.getString("message");
                                    LogUtil.e(TAG, "已完成订单 jsonObject: " + jsonObject);
                                    // Only status 0 with a "totalcount" key changes the text.
                                    // "count" is still required, and a missing key sends the
                                    // response to the catch, which just logs.
                                    if (status == 0) {
                                        int count = jsonObject.getInt("count");
                                        if (jsonObject.has("totalcount")) {
                                            int totalcount = jsonObject.getInt("totalcount");
                                            mTodayOrderFinishTV.setText(totalcount + "单");
                                        }
                                    } else if (status == 1000) {
                                        RelLoginDialogUtil.showDialog1000(mActivity);
                                    } else if (status == 1002) {
                                        RelLoginDialogUtil.showDialog1002(mActivity);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
            // Hidden right after enqueue rather than on response, so this call clears any loading
            // view without waiting for its answer.
            mLoadingRl.setVisibility(View.GONE);
            mLoadFailRl.setVisibility(View.GONE);
        }
    }

    /**
     * XListview刷新
     */
    @Override
    public void onRefresh() {
        // Pull-down refresh updates the finished total and reloads the unfinished list. The header
        // animation is stopped a second after the response is handled, or a second after the
        // refresh when offline.
        LogUtil.e(TAG, " onRefresh()---------------- ");
        // The finished count is requested before the network check; getTodayOrder does its own
        // check and toast.
        getTodayOrder();
        if (NetUtils.checkNetworkInfo(mContext)) {
            // Paging counters go back to the first page before the request.
            mIDisplayStart = 0;
            mIDisplayLength = 10;
            mHasLoadingLength = 0;
            String url = UrlUtil.URL + "Driver/GetTodayOrders";
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", Configs.TODAY_UNFINISH_ORDER);
            LogUtil.e(TAG, "刷新  今日未完成订单 params: " + params);
            mCall = OkHttpUtils.enqueue(url, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoad();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.e(TAG, "刷新今日未完成订单 ,,请求成功 response: " + response.toString());
                    LogUtil.e(TAG, "刷新今日未完成订单 ,,请求成功 response.code(): " + response.code() + " ,response.message():" + response.message()
                            + " ,protocol: " + response.protocol());
                    final String jsonResult = response.body().string();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getDataDeal(jsonResult);
                            // A one-second delay keeps the refresh header visible briefly before
                            // onLoad stops it.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onLoad();
                                }
                            }, 1000L);
                        }
                    });
                }
            });
        } else {
            // Offline, the refresh header still stops after one second so it does not spin
            // forever.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 1000L);
        }
    }

    /**
     * XListview加载更多
     */
    @Override
    public void onLoadMore() {
        // Requests the unfinished list with the same parameters as onRefresh. The counters are
        // reset rather than advanced, so getDataDeal replaces the list with the response.
        if (NetUtils.checkNetworkInfo(mContext)) {
            // Reset, not incremented; no offset is sent with this request.
            mIDisplayStart = 0;
            mIDisplayLength = 10;
            mHasLoadingLength = 0;
            String url = UrlUtil.URL + "Driver/GetTodayOrders";
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", Configs.TODAY_UNFINISH_ORDER);
            LogUtil.e(TAG, "加载更多  未完成订单: " + params);
            mCall = OkHttpUtils.enqueue(url, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "加载更多  未完成订单 请求失败 e: " + e.toString());
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoad();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.e(TAG, "加载更多  未完成订单 请求成功 response: " + response.toString());
                    LogUtil.e(TAG, "加载更多  未完成订单 请求成功 response.code(): " + response.code()
                            + " ,response.message():" + response.message()
                            + " ,protocol: " + response.protocol());
                    final String jsonResult = response.body().string();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // getDataDeal decides again whether load-more stays enabled, based on
                            // the new list size against "count".
                            getDataDeal(jsonResult);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onLoad();
                                }
                            }, 1000L);
                        }
                    });
                }
            });
        } else {
            // Offline, the footer is stopped at once and the network toast is shown.
            onLoad();
            ToastUtil.showMessage(mContext, R.string.checkNet);
        }
        // Runs on every call, in addition to the onLoad paths above, as a fallback that stops both
        // indicators one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGetOrderListView.stopRefresh();
                mGetOrderListView.stopLoadMore();
            }
        }, 1000);
    }

    /**
     * Stops both XListView indicators and stamps the current time as the last refresh time. It is
     * called from every refresh and load-more outcome.
     */
    private void onLoad() {
        mGetOrderListView.stopRefresh();
        mGetOrderListView.stopLoadMore();
        mGetOrderListView.setRefreshTime(CalendarUtil.GetNowTime());
    }

    /**
     * Receives the result of registering the alias and tags. Code 0 only logs the registration id;
     * code 6002 schedules one retry ten seconds later through mHandler message 1. Other codes are
     * ignored.
     */
    private TagAliasCallback mTagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String s, Set<String> set) {
            switch (code) {
                case 0:
                    String id = JPushInterface.getRegistrationID(getApplicationContext());
                    LogUtil.e(TAG, "极光推送注册code=" + code + "getRegistrationID=" + id);
                    LogUtil.e("jpush", "设置别名成功" + s);
                    LogUtil.e("jpush", "设置set成功" + set.toString());
                    break;
                // The retry fires after 10000 ms and calls back into this same callback, so
                // repeated 6002 results keep retrying every ten seconds.
                case 6002:
                    // 10秒后重新设置别名
                    mHandler.sendEmptyMessageDelayed(1, 10000);
                    break;
            }
        }
    };

    /**
     * Performs the delayed alias retry. It is built on the thread that creates the activity, which
     * is the main thread, so the message runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LogUtil.e(TAG, "6002情况下载注册别名");
                    // Reads alias and sets when the message arrives, so it resends whatever
                    // initJpush last stored in those fields.
                    JPushInterface.setAliasAndTags(getApplicationContext(), alias, sets, mTagAliasCallback);
                    break;
            }
        }
    };
    /**
     * Alias and tag set registered with JPush, filled by initJpush and reused by the retry
     * handler.
     */
    private String alias = "";
    private Set<String> sets = new HashSet<>();

    //极光推送
    private void initJpush() {
        //启动推送服务
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            // Push delivery is resumed if it was stopped, for example by onDestroy's stopPush on
            // an earlier run, before the alias is set again.
            JPushInterface.resumePush(getApplicationContext());
        }
        // The alias is the account saved for the logged-in user.
        UseInfoBean bean = SPUtils.getUser(this);
        alias = bean.getAccount();
        // With an empty account nothing is registered, and the tag set stays empty.
        if (!TextUtils.isEmpty(alias)) {
            List<String> tags = bean.getTags();
            if (tags != null && tags.size() > 0) {
                for (int i = 0; i < tags.size(); i++) {
                    sets.add(tags.get(i));
                }
            }
            LogUtil.e("tags", tags + "");
            // Registration is asynchronous; mTagAliasCallback reports the outcome.
            JPushInterface.setAliasAndTags(getApplicationContext(), alias, sets, mTagAliasCallback);
        }
    }

    /**
     * On Android versions before 6.0 permissions are granted at install, so the version check runs
     * at once. Otherwise it waits for request code 2 in onRequestPermissionsResult when storage
     * write access is missing.
     */
    private void startWritePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            checkVersion();
        } else {
            int check = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (check != PackageManager.PERMISSION_GRANTED) {
                // Asks for four permissions at once, but only the first result, storage write, is
                // checked under request code 2.
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, 2);
            } else {
                checkVersion();
            }
        }
    }

    /**
     * Request location permission
     */
    private void startLocationPermission() {
        // Android6.0以上需要在运行时进行权限校验
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // On versions before 6.0 location access needs no runtime prompt, so the service
            // starts directly.
            initService();
        } else {
            int check = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (check != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is matched in onRequestPermissionsResult to start the service
                // once coarse location is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            } else {
                initService();
            }
        }
    }

    /**
     * Routes the two permission prompts started by this class: code 1 is location and code 2 is
     * storage. Each looks only at grantResults[0], and a denial with the system's "don't ask
     * again" state shows a dialog that opens the app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.e("onRequestPermissionsResult", "onRequestPermissionsResult");
        if (requestCode == 1) {
            // Reads index 0 directly, so it relies on the result array holding at least one entry.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限获得成功
                LogUtil.e("onRequestPermissionsResult", "PERMISSION_GRANTED");
                initService();
            } else {
                // When rationale is not to be shown, the prompt will not reappear, so the user is
                // sent to settings instead. A plain denial with rationale allowed does nothing.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    //属性说明 --->>> shouldShowRequestPermissionRationale
                    //1.在允许询问时返回true
                    //2.在权限通过或禁止询问(不再提示按钮)时返回false
                    //3.第一次打开App时也返回false
                    AlertDialog dialog = new AlertDialog.Builder(this).setMessage("需要定位的权限，不开启将无法正常工作！").setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.openAppDetailSettings(mActivity);
                        }
                    }).create();
                    dialog.show();
                    // Returns before the storage branch and the superclass call once the settings
                    // dialog is up.
                    return;
                }
            }
        }
        // Storage granted leads straight to the version check; any denial means no update check
        // this time.
        if (requestCode == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限获得成功
                checkVersion();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //属性说明 --->>> shouldShowRequestPermissionRationale
                    // 1.在允许询问时返回true
                    //2.在权限通过或禁止询问(不再提示按钮)时返回false
                    //3.第一次打开App时也返回false
                    AlertDialog dialog = new AlertDialog.Builder(this).setMessage("需要读写的权限，不开启将无法正常工作！")
                            .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.openAppDetailSettings(mActivity);
                                }
                            }).create();
                    dialog.show();
                    return;
                }
            }
        }
        // Reached for other request codes and for denials without the settings dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Starts the location service with an explicit intent, on the paths where location permission
     * is already held or granted.
     */
    private void initService() {
        // 开启定位
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(this, MyLocationService.class);
        startService(serviceIntent);
    }

    /**
     * [版本检测]
     */
    private void checkVersion() {
        // Asks the server for common app info, including the latest version. The response goes to
        // checkVersionDeal on the UI thread, and failures are ignored.
        if (!NetUtils.checkNetworkInfo(this)) {
            ToastUtil.showMessage(this, R.string.checkNet);
        } else {
            String url = new StringBuilder(50).append(UrlUtil.URL)
                    .append("Driver/GetCommonInfo").toString();
            HashMap<String, Object> parames = new HashMap<>();
            // Sends the numeric version code as appversion, and the version name for both
            // page-version fields.
            parames.put("appversion", AppUtils.getVersionCode(mActivity));
            parames.put("systemtype", "1");
            parames.put("adpageversion", AppUtils.getVersionName(mActivity));
            parames.put("guidepageversion", AppUtils.getVersionName(mActivity));
            LogUtil.e(TAG, "更新url" + url);
            // Uses the cookie-less variant of the request helper, unlike the other calls in this
            // class.
            mCall = OkHttpUtils.enqueueWithNoCookie(url, parames, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String jsonResult = response.body().string();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Body parsing and any dialog happen on the UI thread.
                            checkVersionDeal(jsonResult);
                        }
                    });
                }
            });
        }
    }

    /**
     * Stores the server's common info locally and offers an update when the server's version
     * number is higher than the installed one. Both status 0 and status 1001 are accepted.
     */
    private void checkVersionDeal(String jsonResult) {
        if (!TextUtils.isEmpty(jsonResult)) {
            LogUtil.e(TAG, "版本控制" + jsonResult);
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                int code = jsonObject.optInt("status");
                // Any other status leaves the stored info unchanged and shows nothing.
                if ((code == 0) || (code == 1001)) {
                    JSONObject commoninfo = jsonObject.getJSONObject("commoninfo");
                    String version = commoninfo.optString("version");
                    int versionno = commoninfo.optInt("versionno");
                    String downloadhref = commoninfo.optString("downloadhref");
                    String adpage = commoninfo.optString("adpage");  //广告页
                    String concact = commoninfo.optString("concact");  //热线电话
                    String releasetime = commoninfo.optString("releasetime");
                    String localreleasetime = commoninfo.optString("localreleasetime");
                    String changelog = commoninfo.optString("changelog");
                    boolean needupdate = commoninfo.optBoolean("needupdate");
                    //引导页
                    JSONArray array = commoninfo.getJSONArray("guidepage");
                    List<String> guidepage = new ArrayList<>();
                    // Each guide page entry is cast to String, so a non-string element throws
                    // ClassCastException, which the JSONException catch does not handle.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            guidepage.add((String) array.get(i));
                        }
                    }
                    CommonInfoBean commonInfoBean = new CommonInfoBean();
                    commonInfoBean.setVersion(version);
                    commonInfoBean.setVersionno(versionno);
                    commonInfoBean.setDownloadhref(downloadhref);
                    commonInfoBean.setAdpage(adpage);
                    commonInfoBean.setConcact(concact);
                    commonInfoBean.setReleasetime(releasetime);
                    commonInfoBean.setLocalreleasetime(localreleasetime);
                    commonInfoBean.setGuidepage(guidepage);
                    commonInfoBean.setNeedupdate(needupdate);
                    // The bean is serialized with Gson and saved through SPUtils, so other screens
                    // can read the latest common info without calling the server.
                    Gson g = new Gson();
                    String jsonStr = g.toJson(commonInfoBean);
                    SPUtils.saveCommonInfo(mActivity, jsonStr);
                    int appVersion = AppUtils.getVersionCode(mActivity);
                    LogUtil.e(TAG, "版本控制 服务器app版本号:" + versionno + " ,,本地app版本号:" + appVersion);
                    // Compares integer version codes. For example, local 5 and server 6 offer an
                    // update; 6 against 6 does not.
                    if (appVersion < versionno) {
                        //needupdate  true 强制更新，false非强制
                        if (needupdate) {
                            if (Configs.IsShowUpdateDialog) {
                                showDialog(changelog, downloadhref, needupdate);
                            }
                        } else {
                            if (Configs.IsShowUpdateDialog) {
                                showDialog(changelog, downloadhref, needupdate);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param msg         更新显示文案
     * @param url         下载地址
     * @param isqiangzhi  true 强制更新，false非强制
     * @Description: 更新dialog
     * @title: showDialog
     */
    private void showDialog(String msg, final String url, final boolean isqiangzhi) {
        // Builds the update dialog. Whether the update is forced only changes the first flag
        // passed to setTextVisible, and the static Configs flag is cleared whether or not the user
        // answers.
        final AlertDialogUpdate dialogUpdate = new AlertDialogUpdate(mActivity, false);
        dialogUpdate.setTitle("发现新版本");
        dialogUpdate.setMessage(msg);

        dialogUpdate.setPositiveButton("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads start only for addresses that begin with "http" or "www" and end in
                // ".apk". Any other address just closes the dialog.
                if (!TextUtils.isEmpty(url) && (url.startsWith("http")) && (url.endsWith(".apk"))) {
                    UpdateManager mUpdateManager = new UpdateManager(mActivity, url, "下载更新");
                    mUpdateManager.showDownloadDialog();
                } else if (!TextUtils.isEmpty(url) && (url.startsWith("www")) && (url.endsWith(".apk"))) {
                    UpdateManager mUpdateManager = new UpdateManager(mActivity, url, "下载更新");
                    mUpdateManager.showDownloadDialog();
                }
                dialogUpdate.dismiss();
            }
        });
        // Declining also clears the show flag, so onCreate skips the update check afterward.
        dialogUpdate.setNegativeButton("下次提醒", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Configs.IsShowUpdateDialog = false;
                dialogUpdate.dismiss();
            }
        });
        // The first flag is the negation of isqiangzhi, so a forced update passes false for it.
        dialogUpdate.setTextVisible(!isqiangzhi, R.color.color_787878, true, R.color.color_007AFF);
        // Cleared as soon as the dialog is built, so this run shows it at most once.
        Configs.IsShowUpdateDialog = false;
    }

    /**
     * Handles taps on mStartWorkRl as the end-shift path. It first asks the server for any order
     * in service and calls onFinished only when none has an orderid. The listener detaches itself
     * until a callback re-arms it, which blocks repeat requests.
     */
    private View.OnClickListener mOnClickListener2 = new NoDoubleClickListener2() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.main_start_work_RL:
                    String url = new StringBuilder(50).append(UrlUtil.URL)
                            .append("Driver/GetCurrentOrder").toString();
                    LogUtil.e(TAG, "服务中订单url" + url);
                    HashMap<String, Object> parames = new HashMap<>();
                    // Sends the stored token as a parameter, unlike onWork and onFinished, which
                    // send none.
                    parames.put("token", SPUtils.getUser(mActivity).getCookies());
                    mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mStartWorkRl.setOnClickListener(mOnClickListener2);
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            final String jsonResult = response.body().string();
                            final String str = response.toString();
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e(TAG, "服务中订单" + str);
                                    if (TextUtils.isEmpty(jsonResult)) {
                                        mStartWorkRl.setOnClickListener(mOnClickListener2);
                                    } else {
                                        LogUtil.e(TAG, "服务中订单" + jsonResult);
                                        try {
                                            JSONObject jsonObject = new JSONObject(jsonResult);
                                            int status = jsonObject.optInt("status");
                                            final String message = jsonObject.optString("message");
                                            if (status == 0) {
                                                // A null or absent "order" and an order without
                                                // "orderid" both count as no order in service, so
                                                // either way the shift ends.
                                                if (!jsonObject.isNull("order")) {
                                                    if (jsonObject.getJSONObject("order").has("orderid")) {
                                                        ToastUtil.showMessage(mActivity, "您有服务中订单，请先完成服务中订单");
                                                        mStartWorkRl.setOnClickListener(mOnClickListener2);
                                                    } else {
                                                        // onFinished re-arms the listener in its own
                                                        // callbacks.
                                                        onFinished();
                                                    }
                                                } else {
                                                    onFinished();
                                                }
                                            } else if (status == 1000) {
                                                RelLoginDialogUtil.showDialog1000(mActivity);
                                            } else if (status == 1002) {
                                                RelLoginDialogUtil.showDialog1002(mActivity);
                                            } else {
                                                ToastUtil.showMessage(mActivity, message);
                                                mStartWorkRl.setOnClickListener(mOnClickListener2);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            mStartWorkRl.setOnClickListener(mOnClickListener2);
                                        }
                                    }
                                }
                            });
                        }
                    });
                    // Detaches the listener after enqueue. The callbacks run later on the UI
                    // thread, so this always happens before any of them re-arms it.
                    mStartWorkRl.setOnClickListener(null);
                    break;
            }
        }
    };
    /**
     * Opens the menu, message and test screens from their views. Taps on the no-order prompt reach
     * it but match no case, so they do nothing.
     */
    private View.OnClickListener mOnClickListener = new NoDoubleClickListener() {  //防止快速点击多次
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.main_menu_LL:
                    Intent intent = new Intent();
                    intent.setClass(mContext, MenuActivity.class);
                    startActivity(intent);
                    break;
                case R.id.main_message_LL:
                    startActivity(new Intent(MainActivity.this, MessageInfoActivity.class));
                    break;
                // The btn1 view opens MainActivityTest.
                case R.id.btn1:
                    startActivity(new Intent(mContext, MainActivityTest.class));
                    break;
            }
        }
    };

    /**
     * Turns a downward drag on the idle header into a shift start. Only onScroll acts; the other
     * callbacks return false or do nothing.
     */
    public class MyGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Raw screen Y values are used, so len is the whole drag in pixels from the first
            // touch down to the current point, not the step since the last event.
            float fDown_y = e1.getRawY();
            float fUP_y = e2.getRawY();

            float len = fUP_y - fDown_y;
            // Zero or upward movement resets the idle header.
            if (len > 0) {
                if (len > 300) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    params.height = DensityUtils.dp2px(mContext, 180);
                    mTitleLayout.setLayoutParams(params);
                    mStartWorkView.setVisibility(View.VISIBLE);
                    mWorkingView.setVisibility(View.GONE);
                    // Removing the touch listener before onWork stops the remaining scroll events
                    // of this drag from calling onWork again. onWork puts the listener back on
                    // failure.
                    mTargetView.setOnTouchListener(null);
                    onWork();
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    // The header grows by half the drag, with pixels added to a dp base. For
                    // example, len 100 gives dp2px(210) and len 40 gives dp2px(180), the resting
                    // height. Shorter drags shrink the header below 180 dp until ACTION_UP
                    // restores it.
                    params.height = DensityUtils.dp2px(mContext, 160 + len / 2);
                    mTitleLayout.setLayoutParams(params);
                    mTitleLayout.setBackgroundResource(R.drawable.bg_4);
                }
            } else {
                // Upward or zero movement restores the resting header.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = DensityUtils.dp2px(mContext, 180);
                mTitleLayout.setLayoutParams(params);
                mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                mStartWorkView.setVisibility(View.VISIBLE);
                mWorkingView.setVisibility(View.GONE);
            }
            // Returning false leaves the scroll unconsumed; mOnTouchListener already returns true
            // for the whole stream.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

    }

    /**
     * [一句话功能简述]订单item点击
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new NoDoubleItemListener2() {
        @Override
        public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is skipped and the rest are shifted by one, so position 1 maps to index 0
            // of mGetOrderBeanLists.
            if (position == 0) {
            } else {
                // Order details open only while DriverWorkState says the driver is working;
                // otherwise the driver is asked to start work.
                if (DriverWorkState.getInstance().isWorking()) {
                    //调转订单详情
                    Intent intent = new Intent(mContext, CurrentOrderDetailsActivity.class);
                    // Reads the list field as it stands, so it relies on getDataDeal having kept
                    // it the same list the adapter shows.
                    intent.putExtra("orderid", mGetOrderBeanLists.get(position - 1).getOrderid());
                    startActivity(intent);
                } else {
                    ToastUtil.showMessage(mContext, "请先上班");
                }
            }
        }
    };


    //极光推送
    public void onEventMainThread(String jsonResult) {
        //根据不同的推送信息，做不同的操作
        LogUtil.e(TAG, "onEventMainThread");
        // Handles string events posted to the activity. "badge" and "nobadge" toggle the unread
        // dot and both reload the unfinished orders; "updatestatus" forces the idle state. Empty
        // and unknown strings are ignored.
        if (!TextUtils.isEmpty(jsonResult)) {
            // A new unread message shows the dot and reloads the unfinished list, since it may
            // concern an order.
            if (jsonResult.equals("badge")) {
                //出现小红点，新的消息
                LogUtil.e(TAG, "badge");
                mRedCircle.setVisibility(View.VISIBLE);
                getTodayOrderUnfinish();
            } else if (jsonResult.equals("nobadge")) {
                //没有小红点，消息已读
                LogUtil.e(TAG, "nobadge");
                mRedCircle.setVisibility(View.GONE);
                getTodayOrderUnfinish();
            } else if (jsonResult.equals("updatestatus")) {
                LogUtil.e(TAG, "updatestatus");
                DriverWorkState.getInstance().setWorking(false);
                mStartWorkTV.setText("上班");
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = DensityUtils.dp2px(mContext, 180);
                mTitleLayout.setLayoutParams(params);
                mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                mStartWorkView.setVisibility(View.VISIBLE);
                mWorkingView.setVisibility(View.GONE);
                mTargetView.setOnTouchListener(mOnTouchListener);
                mWorkingTimeTv.setText("");
                if (mWorkingAnimation != null) {
                    mWorkingAnimation.stop();
                    mWorkingAnimation = null;
                }
                // The timer is cancelled and dropped here as well as in onDestroy.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }
        }
    }


    /**
     * Logs in quietly with the saved phone and password while showing a "logging in" toast dialog.
     * Success stores the new token and reloads the driver status. Most failures, an empty body or
     * any exception send the user to LoginActivity and finish this screen.
     */
    public void login() {
        if (!NetUtils.CheckNetwork(mActivity)) {
            ToastUtil.showShortByPosition(mActivity, R.string.checkNet, Gravity.CENTER);
        } else {
            String url = UrlUtil.URL + "Driver/Login";
            // Kept in fields so the success branch can save them again with the new token.
            account = SPUtils.getPhone(mActivity);
            password = SPUtils.getPassword(mActivity);
            HashMap<String, Object> parames = new HashMap<>();
            parames.put("mobile", account);
            parames.put("password", password);
            parames.put("logintype", Configs.LOGIN_TYPE_PASSWORD);
            parames.put("device", 1);
            parames.put("deviceversion", DeviceInfoUtil.getDisplay()); //设备版本
            parames.put("phonebrand", DeviceInfoUtil.getBrand());
            parames.put("phonemodel", DeviceInfoUtil.getModel());
            parames.put("appversion", AppUtils.getVersionName(mContext));
            parames.put("uuid", DeviceInfoUtil.getIMEI(mContext));
            LogUtil.e("", "后台静默 登录");
            // loginEnqueue is used instead of enqueue, and a network failure is ignored, so the
            // toast dialog stays open in that case.
            OkHttpUtils.loginEnqueue(url, parames, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String jsonResult = response.body().string();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The dialog is assigned after enqueue. When login runs on the UI
                                // thread this runnable can only run after login returns, so the
                                // field is already set.
                                mAlertDialogToast.dismiss();
                                if (TextUtils.isEmpty(jsonResult)) {
                                    startActivity(new Intent(mActivity, LoginActivity.class));
                                    MainActivity.this.finish();
                                } else {
                                    LogUtil.e("s", "后台静默登录 返回");
                                    JSONObject jsonObject = new JSONObject(jsonResult);
                                    int status = jsonObject.getInt("status");
                                    String message = jsonObject.getString("message");
                                    // The returned "token" is stored in the cookies field of a
                                    // fresh UseInfoBean. The account and password saved with it
                                    // are the ones read at the start of this call.
                                    if (status == 0) {
                                        String cookies = jsonObject.getString("token");
                                        UseInfoBean useInfoBean = new UseInfoBean();
                                        useInfoBean.setCookies(cookies);
                                        useInfoBean.setAccount(account);
                                        useInfoBean.setPassWord(password);
                                        Gson g = new Gson();
                                        String useInfoJson = g.toJson(useInfoBean);
                                        SPUtils.saveUser(mActivity, useInfoJson);
                                        LogUtil.e("s", "****** SPUtils saveUser");
                                        LoginStatue loginStatue = new LoginStatue();
                                        // Marks the session as logged in both through
                                        // UserStatueManage and DriverWorkState before asking the
                                        // server for work status.
                                        UserStatueManage.getInstance().setUserStatue(loginStatue);
                                        DriverWorkState.getInstance().setLogin(true);
                                        LogUtil.e("s", "后台静默 登录成功");
                                        getDriverStatue();
                                    } else if (status == 1000) {
                                        RelLoginDialogUtil.showDialog1000(mActivity);
                                        LogUtil.e("s", "后台静默 登录失败，令牌失效,需要重新登录。");
                                    } else if (status == 1002) {
                                        RelLoginDialogUtil.showDialog1002(mActivity);
                                        LogUtil.e("s", "后台静默 登录失败，挤下线,需要重新登录。");
                                    } else if (status == 1010) {
                                        RelLoginDialogUtil.showDialog1010(mActivity);
                                        LogUtil.e("s", "后台静默 登录失败，帐号变动,需要重新登录。");
                                    } else if (status == 1006) {
                                        startActivity(new Intent(mActivity, LoginActivity.class));
                                        MainActivity.this.finish();
                                        SPUtils.remove(mActivity, "phoneNumber");
                                        LogUtil.e("", "后台静默 登录失败，用户不存在, 删除本地文件保存的手机号，直接跳转到 首次登录页。");
                                    } else {
                                        LogUtil.e("s", "后台静默 登录失败，直接跳转到 非首次登录页。");
                                        startActivity(new Intent(mActivity, LoginActivity.class));
                                        MainActivity.this.finish();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e("s", "后台静默 登录 请求异常 e:  " + e.toString());
                                startActivity(new Intent(mActivity, LoginActivity.class));
                                MainActivity.this.finish();
                                LogUtil.e("", "后台静默 登录 异常 e，直接跳转到 登录页。");
                            }
                        }
                    });
                }
            });

            // Created right after enqueue; the response runnable dismisses it.
            mAlertDialogToast = new AlertDialogToast(mActivity, false);
            mAlertDialogToast.setMessage("登录中...");
        }
    }

    /**
     * 是否有服务中的订单
     */
    private void getCurrentOrder() {
        // Checks whether the driver has an order in service and, if so, opens its detail screen.
        // Failures, empty bodies and non-zero statuses do nothing.
        String url = new StringBuilder(50).append(UrlUtil.URL)
                .append("Driver/GetCurrentOrder").toString();
        LogUtil.e(TAG, "服务中订单url" + url);
        HashMap<String, Object> parames = new HashMap<>();
        // Sends the stored token as a parameter, the same way mOnClickListener2 does.
        parames.put("token", SPUtils.getUser(mActivity).getCookies());
        mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonResult = response.body().string();
                final String str = response.toString();
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e(TAG, "服务中订单" + jsonResult);
                        LogUtil.e(TAG, "服务中订单" + str);
                        if (TextUtils.isEmpty(jsonResult)) {
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonResult);
                                int status = jsonObject.optInt("status");
                                if (status == 0) {
                                    // Only an object with an "orderid" key opens
                                    // CurrentOrderDetailsActivity; a null "order" leaves the
                                    // screen unchanged.
                                    if (!jsonObject.isNull("order")) {   //如果"order"不为空
                                        JSONObject order = jsonObject.getJSONObject("order");
                                        if (order.has("orderid")) {
                                            String orderid = order.optString("orderid");
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, CurrentOrderDetailsActivity.class);
                                            intent.putExtra("orderid", orderid);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 司机个人信息
     */
    private void getDriverStatue() {
        // Asks the server for the driver's info and sets the shift layout from its "workstatus"
        // field. Network failure, a non-zero status or unparsable JSON all fall back to the idle
        // layout, and an empty body leaves the layout untouched.
        String url = new StringBuilder(50).append(UrlUtil.URL)
                .append("Driver/GetDriverInfo").toString();
        LogUtil.e(TAG, "司机个人信息url:" + url);
        HashMap<String, Object> parames = new HashMap<>();
        parames.put("token", SPUtils.getUser(mActivity).getCookies());
        mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure counts as off shift: idle layout, cleared start time and
                // stopped animation.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DriverWorkState.getInstance().setWorking(false);
                        mStartWorkTV.setText("上班");
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        params.height = DensityUtils.dp2px(mContext, 180);
                        mTitleLayout.setLayoutParams(params);
                        mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                        mStartWorkView.setVisibility(View.VISIBLE);
                        mWorkingView.setVisibility(View.GONE);
                        mTargetView.setOnTouchListener(mOnTouchListener);
                        mWorkingTimeTv.setText("");
                        if ((mWorkingAnimation != null) && mWorkingAnimation.isRunning()) {
                            mWorkingAnimation.stop();
                            mWorkingAnimation = null;
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonResult = response.body().string();
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(jsonResult)) {
                            LogUtil.e(TAG, "司机个人信息: " + jsonResult);
                            try {
                                JSONObject jsonObject = new JSONObject(jsonResult);
                                int status = jsonObject.optInt("status");
                                if (status == 0) {
                                    JSONObject info = jsonObject.getJSONObject("info");
                                    String workstatus = info.optString("workstatus");
                                    String headportraitmin = info.optString("headportraitmin");    //头像缩略图
                                    // Status strings "0" and "1" both select the working layout,
                                    // with the announcement, the animation and the
                                    // order-in-service check, which is the same path as a
                                    // successful onWork.
                                    switch (workstatus) {
                                        case "0":
                                            DriverWorkState.getInstance().setWorking(true);
                                            mStartWorkTV.setText("收工");
                                            speechUtil.startSpeakingString("您已上班");
                                            mStartWorkView.setVisibility(View.GONE);
                                            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                                            params1.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                            params1.height = DensityUtils.dp2px(mContext, 180);
                                            mTitleLayout.setLayoutParams(params1);
                                            mTitleLayout.setBackgroundResource(R.drawable.bg_cbl);
                                            mWorkingView.setVisibility(View.VISIBLE);  //切换到开工状态布局
                                            mTargetView.setOnTouchListener(null);
                                            String time = String.format("%tT", new Date());
                                            mWorkingTimeTv.setText(time);
                                            mWorkingAnimation = (AnimationDrawable) mWorkingAnimImage.getDrawable();
                                            mWorkingAnimation.start();
                                            LogUtil.e("上班状态", DriverWorkState.getInstance().isWorking() + "");
                                            getCurrentOrder();  //判断是否有服务中的订单
                                            break;
                                        // Identical to case "0".
                                        case "1":
                                            DriverWorkState.getInstance().setWorking(true);
                                            mStartWorkTV.setText("收工");
                                            speechUtil.startSpeakingString("您已上班");
                                            mStartWorkView.setVisibility(View.GONE);
                                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                                            params2.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                            params2.height = DensityUtils.dp2px(mContext, 180);
                                            mTitleLayout.setLayoutParams(params2);
                                            mTitleLayout.setBackgroundResource(R.drawable.bg_cbl);
                                            mWorkingView.setVisibility(View.VISIBLE);  //切换到开工状态布局
                                            mTargetView.setOnTouchListener(null);
                                            String time2 = String.format("%tT", new Date());
                                            mWorkingTimeTv.setText(time2);
                                            mWorkingAnimation = (AnimationDrawable) mWorkingAnimImage.getDrawable();
                                            mWorkingAnimation.start();
                                            LogUtil.e("上班状态", DriverWorkState.getInstance().isWorking() + "");
                                            getCurrentOrder();  //判断是否有服务中的订单
                                            break;
                                        // "2" and any other value select the idle layout.
                                        case "2":
                                            DriverWorkState.getInstance().setWorking(false);
                                            mStartWorkTV.setText("上班");
                                            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                                            params3.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                            params3.height = DensityUtils.dp2px(mContext, 180);
                                            mTitleLayout.setLayoutParams(params3);
                                            mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                                            mStartWorkView.setVisibility(View.VISIBLE);
                                            mWorkingView.setVisibility(View.GONE);
                                            mTargetView.setOnTouchListener(mOnTouchListener);
                                            mWorkingTimeTv.setText("");
                                            if ((mWorkingAnimation != null) && mWorkingAnimation.isRunning()) {
                                                mWorkingAnimation.stop();
                                                mWorkingAnimation = null;
                                            }
                                            LogUtil.e("上班状态", DriverWorkState.getInstance().isWorking() + "");
                                            break;
                                        // Unknown or missing workstatus, including the empty
                                        // string optString returns, ends up here.
                                        default:
                                            DriverWorkState.getInstance().setWorking(false);
                                            mStartWorkTV.setText("上班");
                                            LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                                            params4.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                            params4.height = DensityUtils.dp2px(mContext, 180);
                                            mTitleLayout.setLayoutParams(params4);
                                            mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                                            mStartWorkView.setVisibility(View.VISIBLE);
                                            mWorkingView.setVisibility(View.GONE);
                                            mTargetView.setOnTouchListener(mOnTouchListener);
                                            mWorkingTimeTv.setText("");
                                            if ((mWorkingAnimation != null) && mWorkingAnimation.isRunning()) {
                                                mWorkingAnimation.stop();
                                                mWorkingAnimation = null;
                                            }
                                            LogUtil.e("上班状态", DriverWorkState.getInstance().isWorking() + "");
                                            break;
                                    }
                                } else {
                                    DriverWorkState.getInstance().setWorking(false);
                                    mStartWorkTV.setText("上班");
                                    LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                                    params5.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                    params5.height = DensityUtils.dp2px(mContext, 180);
                                    mTitleLayout.setLayoutParams(params5);
                                    mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                                    mStartWorkView.setVisibility(View.VISIBLE);
                                    mWorkingView.setVisibility(View.GONE);
                                    mTargetView.setOnTouchListener(mOnTouchListener);
                                    mWorkingTimeTv.setText("");
                                    if ((mWorkingAnimation != null) && mWorkingAnimation.isRunning()) {
                                        mWorkingAnimation.stop();
                                        mWorkingAnimation = null;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DriverWorkState.getInstance().setWorking(false);
                                mStartWorkTV.setText("上班");
                                LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
                                params5.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                params5.height = DensityUtils.dp2px(mContext, 180);
                                mTitleLayout.setLayoutParams(params5);
                                mTitleLayout.setBackgroundResource(R.drawable.bg_3);
                                mStartWorkView.setVisibility(View.VISIBLE);
                                mWorkingView.setVisibility(View.GONE);
                                mTargetView.setOnTouchListener(mOnTouchListener);
                                mWorkingTimeTv.setText("");
                                if ((mWorkingAnimation != null) && mWorkingAnimation.isRunning()) {
                                    mWorkingAnimation.stop();
                                    mWorkingAnimation = null;
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Tears the session down. It sends a logout, clears the DriverWorkState flags, replaces the
     * JPush alias and tags with empty ones, cancels all notifications, stops the animation, and
     * cancels the last tracked call and the timers before calling the superclass.
     */
    @Override
    protected void onDestroy() {
        // 退出状态设为离线
        LogUtil.e(TAG, "开始onDestroy时间1:" + System.currentTimeMillis());
        // The logout callback posts to runOnUiThread, which may run after this activity is gone.
        logout();
        DriverWorkState.getInstance().setWorking(false);
        DriverWorkState.getInstance().setLogin(false);
        LogUtil.e(TAG, "极光推送stop onDestroy");
        LogUtil.e(TAG, "开始onDestroy时间2:" + System.currentTimeMillis());
        Set<String> sets = new HashSet<>();
        // Registers an empty alias and empty tag set, and stops push only if that call reports
        // code 0. Any other result leaves push running.
        JPushInterface.setAliasAndTags(getApplicationContext(), "",
                sets, new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String s, Set<String> set) {
                        switch (code) {
                            case 0:
                                LogUtil.e("JPush", "MainActivity 空别名设置success");
                                JPushInterface.stopPush(getApplicationContext());
                                break;
                        }
                    }
                });
        LogUtil.e(TAG, "开始onDestroy时间3:" + System.currentTimeMillis());
        // Removes every notification this app has posted.
        NotificationManager notification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification.cancelAll();
        LogUtil.e(TAG, "onDestroy");
        LogUtil.e(TAG, "开始onDestroy时间4:" + System.currentTimeMillis());
        if ((mWorkingAnimation != null) && mWorkingAnimation.isRunning()) {
            mWorkingAnimation.stop();
            mWorkingAnimation = null;
        }
        // Only the last request stored in mCall is cancelled; earlier requests in flight keep
        // running.
        if (mCall != null) {
            mCall.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerCall != null) {
            mTimerCall.cancel();
            mTimerCall = null;
        }
        LogUtil.e(TAG, "开始onDestroy时间5:" + System.currentTimeMillis());
        // Called last so the cleanup above runs while the activity is still valid.
        super.onDestroy();
    }

    /**
     * Back does not close this screen. The first press shows a hint and starts a two-second
     * window, and a second press inside it sends the user to the home screen. Repeated key events
     * are handed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // For example, presses at 0 ms and 1500 ms go home, while presses at 0 ms and 2500 ms
            // just show the hint again and restart the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showMessage2(this, "再按一次返回键回到桌面", 500);
                exitTime = System.currentTimeMillis();
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                return true;
            }
            // False after the hint lets the event continue to other handlers.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Public and static, so other classes can change whether the next logout is flagged. onCreate
     * sets it true on every creation.
     */
    public static boolean isException = true;

    /**
     * Tells the server the session is ending. The response is parsed and logged only; nothing on
     * screen depends on it.
     */
    private void logout() {
        String url = UrlUtil.URL + "Driver/Logout";
        HashMap<String, Object> parames = new HashMap<>();
        // The "exception" parameter is added only when isException is true; otherwise the request
        // goes out with no parameters.
        if (isException) {
            parames.put("exception", true);
        }
        OkHttpUtils.enqueue(url, parames, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "退出登录,失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonResult = response.body().string();
                // Every exception from the body is caught, so a malformed reply cannot crash this
                // late callback.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!TextUtils.isEmpty(jsonResult)) {
                                LogUtil.e("退出登录", jsonResult);
                                JSONObject jsonObject = new JSONObject(jsonResult);
                                int status = jsonObject.getInt("status");
                                String message = jsonObject.getString("message");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取未读消息数量
     */
    private void getMessageCount() {
        // Polls the unread message count to drive the red dot. A count above zero shows it; an
        // empty body, a zero count, other statuses or bad JSON hide it, and failures change
        // nothing.
        String url = UrlUtil.URL + "Driver/PollMessage";
        HashMap<String, Object> parames = new HashMap<>();
        // Sent as false on every poll.
        parames.put("aboveread", false);
        mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonResult = response.body().string();
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("查询未读消息数量", jsonResult);
                        if (TextUtils.isEmpty(jsonResult)) {
                            mRedCircle.setVisibility(View.GONE);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonResult);
                                int status = jsonObject.optInt("status");
                                if (status == 0) {
                                    int count = jsonObject.optInt("count");
                                    // Any positive count, such as 1 or 12, only toggles the dot;
                                    // the number itself is not shown.
                                    if (count > 0) {
                                        mRedCircle.setVisibility(View.VISIBLE);
                                    } else {
                                        mRedCircle.setVisibility(View.GONE);
                                    }
                                } else if (status == 1000) {
                                    RelLoginDialogUtil.showDialog1000(mActivity);
                                } else if (status == 1002) {
                                    RelLoginDialogUtil.showDialog1002(mActivity);
                                } else {
                                    mRedCircle.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mRedCircle.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }
}
