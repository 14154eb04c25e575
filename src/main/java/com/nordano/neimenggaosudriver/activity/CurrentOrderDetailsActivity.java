/*
 * Runs the driver's screen for one active order. It loads the order from the server, shows the
 * passenger details and map markers, and moves the order forward one state each time the driver
 * taps the bottom button. Each tap posts the next state to the server. A success reply starts a
 * fresh fetch of the order state, and bindData and switchState then redraw the screen and
 * re-enable the button. The location client keeps a shared latitude and longitude that is sent
 * with each state change, drawn on the map, and used as the start of route searches and
 * turn-by-turn navigation. During a trip a broadcast receiver refreshes the running fare, and
 * ending the trip opens a summary dialog that leads either to settlement or back to the main
 * screen.
 */
package com.nordano.neimenggaosudriver.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.trackshow.BaiDuYingYan;
import com.baidu.trackutils.BroadCastActionUtil;
import com.google.gson.Gson;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.OrderDetailsBean;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.jpush.SpeechUtil;
import com.nordano.neimenggaosudriver.loginstatue.DriverWorkState;
import com.nordano.neimenggaosudriver.utils.AlertDialogBase;
import com.nordano.neimenggaosudriver.utils.AlertDialogOpenGPS;
import com.nordano.neimenggaosudriver.utils.AppUtils;
import com.nordano.neimenggaosudriver.utils.CallPhone;
import com.nordano.neimenggaosudriver.utils.ImageLoaderUtil;
import com.nordano.neimenggaosudriver.utils.LoadingDialog;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;
import com.nordano.neimenggaosudriver.utils.OrderStateAddTypeUtil;
import com.nordano.neimenggaosudriver.utils.RelLoginDialogUtil;
import com.nordano.neimenggaosudriver.utils.ReplaceStringUtil;
import com.nordano.neimenggaosudriver.utils.SPUtils;
import com.nordano.neimenggaosudriver.utils.ToastUtil;
import com.nordano.neimenggaosudriver.widget.CircleImageView;
import com.nordano.neimenggaosudriver.widget.MyOrientationListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前订单详情页
 */
public class CurrentOrderDetailsActivity extends BaseActivity2 {
    /**
     * Folder that initDirs creates under external storage; it is also passed, together with
     * mSDCardPath, to the navigation manager's init.
     */
    private static final String APP_FOLDER_NAME = "BNSDKDemo";

    private String TAG = CurrentOrderDetailsActivity.class.getSimpleName();
    /**
     * Both fields hold this activity. mActivity goes to the dialog helpers and the login-expiry
     * helpers, and mContext goes to toasts, preferences, intents and the map and location classes.
     */
    private AppCompatActivity mActivity;
    private Context mContext;

    //语音播报工具类
    private SpeechUtil speechUtil;
    //广播
    private SettlementReceiver settlementReceiver;


    //标题栏的左侧按钮
    private RelativeLayout mTopTitleLeftRl;
    //    标题栏
    private RelativeLayout mCurrentOrderDetailsToptitleCentreRl;
    //    标题栏状态
    private TextView mOrderDetailsState;
    //    标题栏乘客头像
    private ImageView mTopTitleIm;
    //    标题栏乘客姓名
    private TextView mTopTitleDriverName;
    //右侧
    private RelativeLayout mTopTitleRightRl;
    //地图
    private MapView mMapView;
    //    列表展开收放
    private ImageView mCurrentOrderDetailsImage;
    //    订单详情展开
    private LinearLayout mCurrentOrderDetailsLi;
    //      头像
    private CircleImageView mUserPhoto;
    //      姓名
    private TextView mCurrentOrderName;
    //      电话
    private ImageView mCurrentOrderCall;
    //      订单类型
    private TextView mCurrentOrderType;
    //      起点
    private TextView mCurrentOrderStartaddress;
    //       终点
    private TextView mCurrentOrderEndaddress;
    //    订单备注整体
    private LinearLayout mOrderNoteLi;
    //      订单备注
    private TextView mCurrentOrderBz;
    //    右侧菜单
    private LinearLayout mCurrentOrderDetailsMenuLi;
    //    开始导航
    private TextView mKsdh;
    //    联系客服
    private TextView mLxkf;
    //    可以点击的左边文字
    private TextView mNextLeft;
    //    可以点击的右边文字
    private TextView mNextRight;
    //    可以点击的总布局
    private RelativeLayout mNextRl;
    //    百度地图相关类
    private MyLocationData locData;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Holds the latest marker icon snapshot taken from mMapPopupView. Every marker method
     * overwrites it, so onDestroy recycles only the most recent one.
     */
    private BitmapDescriptor mBitmap;
    private MapStatusUpdate mMapStatusUpdate;
    //自定义定位图标
    private View mMapPopupView;
    //    标注文字
    private TextView mXxk;
    //    标注图标
    private ImageView mZz;
    /**
     * Obtained in statrtPosition during onCreate, so onStart, onStop and the marker methods can
     * rely on it being non-null.
     */
    private BaiduMap mBaiduMap;
    private MyOrientationListener myOrientationListener;
    //    当前订单详情用户数据
    private OrderDetailsBean mOrderDetailsBean;

    //        计价时间
    private TextView mXcsc;
    //        支付价格
    private TextView mCfhj;
    //        计价公里数
    private TextView mXcjl;
    //        查看详情
    private TextView mCkxq;
    //        继续听单
    private TextView mJxtd;

    private final String kCoordinatesTypeBd09ll = "bd09ll";
    private volatile boolean isFristLocation = true;
    /**
     * Last non-zero fix as a LatLng. It stays null until the first usable fix, which
     * setDriverPosition checks before building a route node.
     */
    private LatLng mCurrnetLocation;
    private LocationClient mLocationClient;
    /**
     * 20 * 1000 = 20000 ms between location requests, passed to setScanSpan.
     */
    private final int kLocationInterval = 20 * 1000;
    /**
     * Zero means no usable fix yet. setLocationData, setDriverPosition and routeplanToNavi skip
     * their work while either value is zero. changeOrderState sends the values as they are, so
     * zeros reach the server if no fix has arrived.
     */
    private double mCurrentLatitude = 0, mCurrentLongitude = 0;
    /**
     * Compass heading in whole degrees from the orientation listener. It is drawn as the direction
     * of the location dot.
     */
    private int mXDirection = 0;
    /**
     * Latitude used for the last pickup route search. setDriverPosition compares against it so
     * that repeated fixes at the same latitude do not start a new driving search.
     */
    private double mCurrentLatitudes;
    //        当前状态
    private int mState;
    /**
     * Map overlays keyed "起点" (pickup), "终点" (drop-off) and "司机点" (driver). The key lets a marker
     * be found and removed before it is redrawn, so each kind has at most one overlay tracked
     * here.
     */
    private HashMap<String, Marker> markers = new HashMap<String, Marker>();
    private Marker marker;

    /**
     * Read from the launching intent's "orderid" extra in bind. It is sent with every server
     * request this screen makes.
     */
    private String orderid;
    private AlertDialog endorderdialog;
    /**
     * Route preference for navigation. 0 means nothing is chosen yet; switchMenu sets 1, 2 or 4,
     * and routeplanToNavi passes the value to launchNavigator.
     */
    private int which = 0;

    /**
     * Created in statrtPosition with listener as its result callback, and destroyed in onDestroy.
     */
    private RoutePlanSearch mSearch;
    private android.support.v7.app.AlertDialog navigationdialog;

    //    导航设置
    private TextView mHl;
    private TextView mTjlx;
    private TextView mGsyx;
    private TextView mSzgs;
    private CheckBox mJzph;
    private TextView mTj;


    /**
     * Holds only the most recent request, because each enqueue overwrites it. onDestroy therefore
     * cancels just that one call.
     */
    private Call mCall;

    private Thread mThread;

    private String mSDCardPath = null;
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * One intent reused by the settlement and continue-listening buttons; each of them finishes
     * this activity right after starting the next screen.
     */
    private Intent intent = new Intent();

    /**
     * Loading dialog shown before route planning. It is closed by DemoRoutePlanListener on success
     * or failure, and again in onDestroy.
     */
    private LoadingDialog dialog;

    //    订单取消弹框
    private AlertDialogBase mOrderCancelDialog;
    //    订单不存在
    private AlertDialogBase mNoOrderDialog;
    //    有未结束行程弹框
    private AlertDialogBase mServicingOrderDialog;

    /**
     * Started with the order id when the trip begins (state 6) in startService.
     */
    private BaiDuYingYan mBaiDuYingYan = new BaiDuYingYan();

    /**
     * True until the first successful order fetch. After that, passenger name, avatar, addresses
     * and remark are not rebound on later refreshes; only the state-dependent parts are.
     */
    private boolean isRefresh = true;

    /**
     * Set when a next-step tap sends a request and cleared when the request fails or the next
     * state is drawn. It stops double taps from sending two state changes.
     */
    private boolean isclick = false;

    /**
     * The SDK must be initialized before setContentView inflates the MapView. initMapMarker runs
     * before getData because the marker methods called from bindData use mXxk and mZz. getData is
     * asynchronous and posts its result to the UI thread, so the result is handled only after
     * onCreate returns, by which time statrtPosition has set mBaiduMap and mSearch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.current_order_details_activity);

        mActivity = this;
        mContext = this;
        initView();
        bind();
        setListener();
        initMapMarker();
        getData();
        statrtPosition();
        initOritationListener();
        if (initDirs()) {
            initNavi();
        }

        // Receiver registration runs on a separate thread. onDestroy interrupts the thread if it
        // is still alive and unregisters the receiver only when it was created.
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                registeredBroadcast();
            }
        });
        mThread.start();
        // Created last; it is only used later from click handlers and route-plan callbacks.
        dialog = new LoadingDialog(mContext);
    }

    /**
     * 收到与当前订单号相同的消息时关闭页面
     */
    public void onEventMainThread(String message) {
        // Closes the page when the incoming string equals the id of the order loaded by bindData.
        if (message.equals(mOrderDetailsBean.getOrderid())) {
            finish();
        }
    }

    /**
     * Turns the location layer, location client and orientation sensor back on each time the
     * screen becomes visible; onStop turns them off. The client is created, not started, in
     * getLocationLatLng, so the first start happens here.
     */
    @Override
    protected void onStart() {
        // 开启定位
        mBaiduMap.setMyLocationEnabled(true);
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        // 开启方向传感器
        myOrientationListener.start();
        // Constructs an AlertDialogOpenGPS with this context on every start.
        new AlertDialogOpenGPS(mContext);
        super.onStart();
    }


    private void initView() {
        mTopTitleLeftRl = (RelativeLayout) findViewById(R.id.topTitle_leftRl);
        mCurrentOrderDetailsToptitleCentreRl = (RelativeLayout) findViewById(R.id.current_order_details_toptitle_centre_rl);
        mTopTitleIm = (ImageView) findViewById(R.id.toptitle_im);
        mTopTitleDriverName = (TextView) findViewById(R.id.toptitle_driver_name);
        mOrderDetailsState = (TextView) findViewById(R.id.order_details_state);
        mTopTitleRightRl = (RelativeLayout) findViewById(R.id.topTitle_rightRl);
        mMapView = (MapView) findViewById(R.id.mapView);
        mCurrentOrderDetailsImage = (ImageView) findViewById(R.id.current_order_details_image);
        mCurrentOrderDetailsLi = (LinearLayout) findViewById(R.id.current_order_details_li);
        mUserPhoto = (CircleImageView) findViewById(R.id.user_photo);
        mCurrentOrderName = (TextView) findViewById(R.id.current_order_name);
        mCurrentOrderCall = (ImageView) findViewById(R.id.current_order_call);
        mCurrentOrderType = (TextView) findViewById(R.id.current_order_type);
        mCurrentOrderStartaddress = (TextView) findViewById(R.id.current_order_startaddress);
        mCurrentOrderEndaddress = (TextView) findViewById(R.id.current_order_endaddress);
        mOrderNoteLi = (LinearLayout) findViewById(R.id.order_note_li);
        mCurrentOrderBz = (TextView) findViewById(R.id.current_order_bz);
        mCurrentOrderDetailsMenuLi = (LinearLayout) findViewById(R.id.current_order_details_muen_rl);
        mKsdh = (TextView) findViewById(R.id.right_menu_up);
        mLxkf = (TextView) findViewById(R.id.right_menu_down);
        mNextRl = (RelativeLayout) findViewById(R.id.current_order_next_rl);
        mNextLeft = (TextView) findViewById(R.id.next_left);
        mNextRight = (TextView) findViewById(R.id.next_right);

    }

    /**
     * Reads the order id before any request is made. The speech helper gets the application object
     * rather than the activity.
     */
    private void bind() {
        orderid = getIntent().getStringExtra("orderid");
        mCurrentOrderDetailsLi.setFocusable(true);
        mCurrentOrderDetailsLi.setClickable(true);
        mKsdh.setText(R.string.ksdh);
        mLxkf.setText(R.string.lxkf);
        speechUtil = new SpeechUtil(getApplication());
    }

    /**
     * A single listener serves every button. navigationsetdialog and endOrderDialog later attach
     * the same listener to their dialog views, which is why the switch also handles those ids.
     */
    private void setListener() {
        mTopTitleLeftRl.setOnClickListener(mOnClickListener);
        mCurrentOrderDetailsToptitleCentreRl.setOnClickListener(mOnClickListener);
        mTopTitleRightRl.setOnClickListener(mOnClickListener);
        mKsdh.setOnClickListener(mOnClickListener);
        mLxkf.setOnClickListener(mOnClickListener);
        mNextRl.setOnClickListener(mOnClickListener);
        mCurrentOrderCall.setOnClickListener(mOnClickListener);

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //            返回上一页
                case R.id.topTitle_leftRl:
                    finish();
                    break;
                //                展开和收起订单
                case R.id.current_order_details_toptitle_centre_rl:
                    // Toggles the detail panel. When collapsed, the passenger avatar and name move
                    // into the title bar and the state text shrinks from 17 to 13.
                    if (mCurrentOrderDetailsLi.getVisibility() == View.VISIBLE) {
                        mCurrentOrderDetailsLi.setVisibility(View.GONE);
                        mCurrentOrderDetailsImage.setImageResource(R.drawable.btn_down);
                        mOrderDetailsState.setTextSize(13);
                        mTopTitleIm.setVisibility(View.VISIBLE);
                        mTopTitleDriverName.setVisibility(View.VISIBLE);
                    } else {
                        mCurrentOrderDetailsLi.setVisibility(View.VISIBLE);
                        mCurrentOrderDetailsImage.setImageResource(R.drawable.btn_up);
                        mOrderDetailsState.setTextSize(17);
                        mTopTitleIm.setVisibility(View.GONE);
                        mTopTitleDriverName.setVisibility(View.GONE);
                    }

                    break;
                //                右侧菜单出现和消失
                case R.id.topTitle_rightRl:
                    if (mCurrentOrderDetailsMenuLi.getVisibility() == View.VISIBLE) {
                        mCurrentOrderDetailsMenuLi.setVisibility(View.GONE);
                    } else {
                        mCurrentOrderDetailsMenuLi.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.current_order_call:
                    // With no order loaded or no passenger phone, callPhone still runs with an
                    // empty number.
                    if (mOrderDetailsBean == null || TextUtils.isEmpty(mOrderDetailsBean.getPassengerphone())){
                        CallPhone.callPhone(mContext,"");
                    }else {
                        CallPhone.callPhone(mContext, mOrderDetailsBean.getPassengerphone());
                    }
                    break;

//                继续下一步
                case R.id.current_order_next_rl:
                    // Flow of one step: hide the button, mark isclick, post state+1 to the server.
                    // On a success reply getData refetches the order, and switchState redraws the
                    // screen and shows the button again.
                    if (!NetUtils.CheckNetwork(mContext)) {
                        ToastUtil.showShortByPosition(mContext, R.string.checkNet, Gravity.CENTER);
                    } else {
                        if (DriverWorkState.getInstance().isWorking()) {
                            if (!isclick) {
                                setNextVisible(false);
                                isclick = true;
                                // Each state sends the next one as a string; for example, state 4
                                // (arrived) sends "5".
                                switch (mState) {
                                    //                            新增时已接单
                                    case 2:
                                        changeOrderState("3");
                                        break;
                                    //                            已经出发
                                    case 3:
                                        changeOrderState("4");
                                        break;
                                    //                            到达接乘客地点
                                    case 4:
                                        changeOrderState("5");
                                        break;
                                    //                            接到乘客
                                    case 5:
                                        changeOrderState("6");
                                        break;
                                    //                            开始服务
                                    case 6:
                                        changeOrderState("7");
                                        break;
                                    // Any state outside 2 to 6 sends nothing and only shows the
                                    // button again. This covers 0 before the first load and 7
                                    // after the trip has ended.
                                    default:
                                        LogUtil.e(TAG,"-----------------------------  default setNextVisible(true)-------------=======-------=============");
                                        setNextVisible(true);
                                        break;
                                }
                            }
                        } else {
                            ToastUtil.showMessage(mContext, "请先上班");
                        }
                    }
                    break;
                //                查看详情
                case R.id.ckxq:
                    //                    行程结算
                    if (endorderdialog != null && endorderdialog.isShowing()) {
                        endorderdialog.dismiss();
                        endorderdialog = null;
                    }

                    intent.setClass(mContext, SettlementActivity.class);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    finish();

                    break;
                //                继续听单
                case R.id.jxtd:
                    if (endorderdialog != null && endorderdialog.isShowing()) {
                        endorderdialog.dismiss();
                        endorderdialog = null;
                    }

                    intent.setClass(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();

                    break;
                //            关闭导航设置
                case R.id.hl:
                    // Closes the navigation settings dialog without starting navigation.
                    if (navigationdialog != null && navigationdialog.isShowing()) {
                        navigationdialog.dismiss();
                        navigationdialog = null;
                    }
                    break;
                //            推荐路线
                case R.id.tjlx:
                    switchMenu(1);
                    break;
                //            高速优先
                case R.id.gsyx:
                    switchMenu(2);
                    break;
                //            少走高速
                case R.id.szgs:
                    switchMenu(4);
                    break;
                case R.id.tj:
                    //                导航
                    if (navigationdialog != null && navigationdialog.isShowing()) {
                        navigationdialog.dismiss();
                        navigationdialog = null;
                    }
                    // Starting navigation needs a chosen preference. With which at 0 the dialog
                    // still closes, but no route is planned.
                    if (which != 0) {
                        int jzdhphFlag = 0;
                        // A checked box gives flag 0, and only then are flag 0 and the chosen
                        // preference saved. Example: the driver picks 2 and checks the box, so
                        // jzdhph=0 and setNavi=2 are stored. Later taps on the start-navigation
                        // menu read jzdhph as 0 and go straight to navigation with preference 2,
                        // without this dialog.
                        if (!mJzph.isChecked()) {
                            jzdhphFlag = 1;
                        }
                        if (jzdhphFlag == 0){
                            SPUtils.put(mContext,"jzdhph",jzdhphFlag);
                            SPUtils.put(mContext,"setNavi",which);
                        }
                        dialog.show();
                        routeplanToNavi();
                    }
                    break;
                //            开始导航
                case R.id.right_menu_up:
                    // Navigation is refused while the order is still in state 2, before the driver
                    // has set out.
                    if (mState == 2) {
                        ToastUtil.showMessage(mContext, "请先出发接人");
                    } else {
                        // A stored jzdhph of 0 skips the settings dialog and uses the saved
                        // setNavi. The default of 1 means no choice has been remembered yet.
                        int isSet = (Integer) SPUtils.get(mContext, "jzdhph", 1);
                        LogUtil.e("是否记住", isSet + "");
                        if (isSet == 1) {
                            navigationsetdialog();
                        } else {
                            which = (Integer) SPUtils.get(mContext, "setNavi", 0);
                            dialog.show();
                            routeplanToNavi();
                        }
                        mCurrentOrderDetailsMenuLi.setVisibility(View.GONE);
                    }
                    break;
                //            联系客服
                case R.id.right_menu_down:
                    // Calls the contact number from the order, or calls with an empty number when
                    // none is loaded.
                    if (mOrderDetailsBean != null && !TextUtils.isEmpty(mOrderDetailsBean.getContact())) {
                        CallPhone.callPhone(mContext, mOrderDetailsBean.getContact());
                    } else {
                        CallPhone.callPhone(mContext, "");
                    }
                    mCurrentOrderDetailsMenuLi.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts to the UI thread because it is called both from click handlers and from OkHttp
     * callbacks, which run off the main thread.
     */
    private void setNextVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    mNextRl.setVisibility(View.VISIBLE);
                } else {
                    mNextRl.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each CurrentMileage broadcast triggers a fare request whose reply is written to mNextLeft.
     */
    public class SettlementReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadCastActionUtil.CurrentMileage)) {
                getCurrentCost();
            }
        }
    }

    //    注册广播
    private void registeredBroadcast() {
        // Listens only for CurrentMileage.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastActionUtil.CurrentMileage);
        settlementReceiver = new SettlementReceiver();
        // Android 13 起动态注册的接收器声明是否导出；应用内部广播不导出，同 BaiDuYingYan
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(settlementReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(settlementReceiver, filter);
        }
    }


    /**
     * 未出发
     */
    private void notsetout() {
        // The remaining time from the order is shown next to the button before the driver sets
        // out.
        setState("等待出发", "出发接人");
        mNextLeft.setText("剩余" + mOrderDetailsBean.getLasttime());
        mNextLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 已出发
     */
    private void setout() {
        // setState changes only the button label; the title text is set from the order state in
        // bindData. Each later step also speaks its state once per refresh.
        setState("已经出发", "已抵达");
        mNextLeft.setVisibility(View.GONE);

        speechUtil.startSpeakingString("出发接人");
    }

    /**
     * 已抵达
     */
    private void arrive() {
        setState("已抵达", "接到乘客");
        mNextLeft.setVisibility(View.GONE);

        speechUtil.startSpeakingString("已抵达");
    }

    /**
     * 接到乘客
     */
    private void service() {
        setState("接到乘客", "开始服务");
        mNextLeft.setVisibility(View.GONE);
        speechUtil.startSpeakingString("接到乘客");
    }

    /**
     * 开始行程
     */
    private void startService() {
        // Draws the moving driver marker, since mState is 6 here. It starts tracking with the
        // order id and clears mNextLeft so the fare from getCurrentCost can fill it. It then
        // broadcasts "start" to begin trace collection.
        setDriverPosition();
        mBaiDuYingYan.initBaiDuYingYan(mContext, mOrderDetailsBean.getOrderid());
        setState("行程中", "行程结束");

        mNextLeft.setText("");
        mNextLeft.setVisibility(View.VISIBLE);
        speechUtil.startSpeakingString("开始服务");

        Intent intent = new Intent(BroadCastActionUtil.StartEndTraceAction);
        intent.putExtra("StartEndTraceAction", "start");
        sendBroadcast(intent);
    }

    /**
     * 行程结束
     */
    private void endService() {
        // endOrderDialog must run before the setText calls below, because it is what assigns
        // mCfhj, mXcjl and mXcsc from the dialog window.
        setNextVisible(true);
        //            结束行程弹框
        endOrderDialog();

//            赋值
        mCfhj.setText(mOrderDetailsBean.getOrderamount());
        mXcjl.setText(mOrderDetailsBean.getMileage());
        mXcsc.setText(mOrderDetailsBean.getTimes());
        mNextLeft.setVisibility(View.VISIBLE);
        speechUtil.startSpeakingString("行程结束");


        //            发送广播 关闭时间和方法
        Intent intent = new Intent(BroadCastActionUtil.StartEndTraceAction);
        // Tells listeners the trip has ended; the next two broadcasts stop the timer and ask
        // receivers to unregister.
        intent.putExtra("StartEndTraceAction", "end");
        sendBroadcast(intent);

        sendBroadcast(new Intent(BroadCastActionUtil.StopTimerAction));
        sendBroadcast(new Intent(BroadCastActionUtil.UnregisterReceiver));

        LogUtil.e("onDestroy", "onDestroy()********************");
    }


    /**
     * @param state 标题
     * @param next  下方文字
     */
    private void setState(String state, String next) {
//        开始行程文字
        mNextRight.setText(next);
    }

    /**
     * 司机更改订单状态
     *
     * @param state
     */
    private void changeOrderState(String state) {
        // Sends the target state with the current coordinates, which are zeros if no fix has
        // arrived yet.
        String url = UrlUtil.URL + "Driver/ChangeOrderState";
        HashMap<String, Object> parames = new HashMap<>();
        parames.put("orderid", orderid);
        parames.put("state", state);
        parames.put("lng", mCurrentLongitude);
        parames.put("lat", mCurrentLatitude);
        LogUtil.e("url", parames.toString());
        mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread. Clearing the guard and re-showing the button lets the
                // driver retry.
                isclick = false;
                setNextVisible(true);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the network thread, and the JSON is parsed and acted on
                // inside the UI-thread runnable.
                final String jsonResult = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtil.e("变更状态", jsonResult);
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            // On success the screen does not assume the new state. It refetches
                            // the order, and the fetched status drives switchState.
                            if (status == 0) {
                                getData();
                            } else if (status == 1000) {
                                /**
                                 * 显示在其他设备上登录的信息，确定退出程序
                                 */
                                RelLoginDialogUtil.showDialog1000(mActivity);
                            } else if (status == 1002) {
                                RelLoginDialogUtil.showDialog1002(mActivity);
                            } else if (status == 2003) {
                                //                            订单已被取消
                                ordercancel("订单已被取消");
                            } else if (status == 2004) {
                                //                            有一条需要处理的行程单
                                serviceordre();
                            } else if (status == 2006) {
                                //                            订单不存在
                                thereNo();
                            } else if (status == 2007) {
                                //                            订单已被取消
                                ordercancel(message);
                            } else {
                                // Any other status, or a parse error below, restores the button so
                                // the step can be tried again.
                                isclick = false;
                                setNextVisible(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            isclick = false;
                            setNextVisible(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据当前人员状态切换订单详情样式
     */
    private void switchState() {
        // Draws the screen for mState. Whatever the state, including ones with no case, the button
        // is shown again and the guard is cleared at the end.
        switch (mState) {
//            新接单状态
            case 2:
                notsetout();
                break;
//                出发状态
            case 3:
                setout();
                break;
//                已经到达乘客点
            case 4:
                arrive();
                break;
            case 5:
//                已经接到乘客
                service();
                break;
//                    开始服务
            case 6:
                startService();
                break;
//                服务结束
            case 7:
                endService();
                break;
        }
//        恢复继续下一步点击
        setNextVisible(true);
        isclick = false;
    }

    /**
     * 查看计费
     */
    private void getCurrentCost() {
        // Called from the receiver on each CurrentMileage broadcast. Request failures are ignored,
        // and the label keeps its last value.
        if (!NetUtils.CheckNetwork(mContext)) {
            ToastUtil.showShortByPosition(mContext, R.string.checkNet, Gravity.CENTER);
        } else {
            String url = UrlUtil.URL + "Driver/GetCurrentCost";
            HashMap<String, Object> parames = new HashMap<>();
            parames.put("orderid", orderid);
            LogUtil.e("url", parames.toString());
            mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String jsonResult = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LogUtil.e("实时价格", jsonResult);
                                JSONObject jsonObject = new JSONObject(jsonResult);
                                int status = jsonObject.getInt("status");

                                // Status 0 carries the running fare in "cost", which replaces the
                                // text beside the button.
                                if (status == 0) {
//                                    更新状态
                                    mNextLeft.setText(jsonObject.getString("cost"));
                                } else if (status == 1000) {
                                    /**
                                     * 显示在其他设备上登录的信息，确定退出程序
                                     */
                                    RelLoginDialogUtil.showDialog1000(mActivity);
                                } else if (status == 1002) {
                                    RelLoginDialogUtil.showDialog1002(mActivity);
                                } else if (status == 2006) {
                                    //                            订单不存在
                                    thereNo();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Sets up the map at zoom 15 with scale and zoom controls hidden, wires the route search to
     * listener, and creates the location client. The client is started in onStart.
     */
    private void statrtPosition() {
//        百度地图
// 地图初始化
        mBaiduMap = mMapView.getMap();
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()));
// 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
// 是否开启室内馆
        mBaiduMap.setBuildingsEnabled(false);
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(listener);
        // 定位初始化
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, null);
        mBaiduMap.setMyLocationConfigeration(config);
        getLocationLatLng();

    }

    /**
     * Creates the client and registers mBDLocationListener, but does not start it.
     */
    public void getLocationLatLng() {
        mLocationClient = new LocationClient(mContext);
//        声明LocationClient类
        mLocationClient.registerLocationListener(mBDLocationListener);
//        注册监听函数
        mLocationClient.setLocOption(getLocationClientOption());

    }


    /**
     * 配置定位参数
     *
     * @return
     */
    private LocationClientOption getLocationClientOption() {
        // High accuracy with GPS on, bd09ll coordinates, and a fix every 20000 ms.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
//        设置定位模式
        option.setOpenGps(true);
        option.setCoorType(kCoordinatesTypeBd09ll);
//        设置坐标类型
        option.setScanSpan(kLocationInterval);
//        设置发起定位请求的间隔时间为20000ms
        return option;
    }


    /**
     * 设置定位的监听
     */
    private BDLocationListener mBDLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes with a zero latitude or longitude are dropped, so zero keeps meaning no usable
            // fix in the other methods.
            if (location != null) {
                if (location.getLatitude()!=0 && location.getLongitude() !=0){
                    // The coarse location permission is checked on every accepted fix, and a
                    // request is made while it is missing.
                    startLocationPermission();
                    mCurrentLatitude = location.getLatitude();
                    mCurrentLongitude = location.getLongitude();
                    LogUtil.e(TAG, "定位SDK监听函数getLatitude: " + mCurrentLatitude + "  ,getLongitude: " + mCurrentLongitude);
//                更新定位当前位置，然后显示地图
                    mCurrnetLocation = new LatLng(mCurrentLatitude, mCurrentLongitude);
                    // Recenters the map, refreshes the driver marker or pickup route for the
                    // current state, then redraws the location dot with the current heading.
                    setMapCenter(mCurrnetLocation);
                    setDriverPosition();
                    setLocationData();
                }
            }
        }
    };


    /**
     * Called from both location fixes and orientation changes. The dot uses whichever latitude,
     * longitude and heading were stored last, and nothing is drawn before the first fix.
     */
    private void setLocationData() {
        if (mCurrentLatitude != 0 && mCurrentLongitude != 0) {
            locData = new MyLocationData.Builder().direction(mXDirection).latitude(mCurrentLatitude).longitude(mCurrentLongitude).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
        }
    }

    /**
     * Without a network connection the button is shown again so the driver can retry. Otherwise
     * the order is requested and the reply goes to bindData on the UI thread.
     */
    private void getData() {
        if (!NetUtils.CheckNetwork(mContext)) {
            ToastUtil.showShortByPosition(mContext, R.string.checkNet, Gravity.CENTER);
            setNextVisible(true);
        } else {
            final String url = new StringBuilder(50).append(UrlUtil.URL + "Driver/GetOrderState").toString();
            HashMap<String, Object> parames = new HashMap<>();
            parames.put("orderid", orderid);
            mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("失败", "请求失败 e: " + e.toString());
                    // Runs off the main thread; setNextVisible posts the view change.
                    setNextVisible(true);
                    isclick = false;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String jsonResult = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("订单详情", "请求成功 response: " + jsonResult);
                            bindData(jsonResult);
                        }
                    });
                }
            });
        }
    }

    /**
     * Parses the order reply. Status 0 replaces mOrderDetailsBean and mState. State 8 opens the
     * cancel dialog, and any other state updates the title, the map markers and the button through
     * switchState. The other status codes open the matching dialogs, and unknown codes or
     * malformed JSON re-enable the button.
     */
    private void bindData(String jsonResult) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            int status = jsonObject.getInt("status");
            String message = jsonObject.getString("message");
            if (status == 0) {
                JSONObject object = jsonObject.getJSONObject("order");
                Gson gson = new Gson();
                mOrderDetailsBean = new OrderDetailsBean();
                mOrderDetailsBean = gson.fromJson(object.toString(), OrderDetailsBean.class);

                // Passenger details are bound only on the first successful fetch; later refreshes
                // leave them unchanged.
                if (isRefresh) {
                    isRefresh = false;
                    //    头像
                    ImageLoaderUtil.setHeadPortrait2(mOrderDetailsBean.getPassengericonmin(), mUserPhoto);
                    ImageLoaderUtil.setHeadPortrait2(mOrderDetailsBean.getPassengericonmin(), mTopTitleIm);
                    //                姓名
                    String username1 = mOrderDetailsBean.getPassengers();
                    if (ReplaceStringUtil.isNull(username1)) {
                        mTopTitleDriverName.setText(username1);
                        mCurrentOrderName.setText(username1);
                    } else {
                        mTopTitleDriverName.setText("");
                        mCurrentOrderName.setText("");
                    }
                    //                订单类型
                    mCurrentOrderType.setText(OrderStateAddTypeUtil.orderType(mOrderDetailsBean.getType()));
                    //                起点
                    mCurrentOrderStartaddress.setText(mOrderDetailsBean.getStartloc());
                    //终点
                    mCurrentOrderEndaddress.setText(mOrderDetailsBean.getTargetloc());
                    //           备注
                    String remark = mOrderDetailsBean.getRemark();
                    LogUtil.e(TAG, "备注remark:" + remark + "。");
                    if (ReplaceStringUtil.isNull(remark)) {
                        mCurrentOrderBz.setText(mOrderDetailsBean.getRemark());
                    } else {
                        mCurrentOrderBz.setText("");
                    }

                }
                // Must be set before the checks below and switchState, which all read mState
                // rather than the bean.
                mState = mOrderDetailsBean.getStatus();

                if (mState == 8) {
                    //                            订单已被取消
                    ordercancel("订单已被取消");
                } else {
                    //                状态
                    mOrderDetailsState.setText(OrderStateAddTypeUtil.orderState(mOrderDetailsBean.getStatus()));
                    // During and after the trip (6 and 7) the drop-off marker replaces the pickup
                    // marker; before that, the pickup marker is drawn.
                    if (mState == 6 || mState == 7) {
                        setEndPoint();
                    } else {
                        setStartingPoint();
                    }
                    // The title-bar back button is hidden once the driver has set out. onKeyDown
                    // likewise finishes the screen only in state 2.
                    if (mState != 2) {
                        mTopTitleLeftRl.setVisibility(View.GONE);
                    }
                    switchState();
                }


            } else if (status == 1000) {
                /**
                 * 显示在其他设备上登录的信息，确定退出程序
                 */
                RelLoginDialogUtil.showDialog1000(mActivity);
            } else if (status == 1002) {
                RelLoginDialogUtil.showDialog1002(mActivity);
            } else if (status == 2003) {
//                            订单已被取消
                ordercancel("订单已被取消");
            } else if (status == 2004) {
//                            有一条需要处理的行程单
                serviceordre();
            } else if (status == 2006) {
//                            订单不存在
                thereNo();
            } else if (status == 2007) {
                //                            订单已被取消
                ordercancel(message);
            } else {
                isclick = false;
                setNextVisible(true);
            }
        } catch (JSONException e) {
            isclick = false;
            e.printStackTrace();
            setNextVisible(true);
        }
    }

    /**
     * 订单取消
     */
    @Override
    public void ordercancel(String message) {
        // The dialog cannot be cancelled; its only button dismisses it and finishes this screen.
        mOrderCancelDialog = new AlertDialogBase(mActivity, false);
        mOrderCancelDialog.setCancleAble(false);
        mOrderCancelDialog.setTitle("提示");
        mOrderCancelDialog.setMessage(message);
        mOrderCancelDialog.setTextVisible(true, R.color.color_007AFF, false, R.color.color_007AFF);
        mOrderCancelDialog.setCancleAble(false);
        mOrderCancelDialog.setOkBtn("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOrderCancelDialog != null && mOrderCancelDialog.getIsShow()) {
                    mOrderCancelDialog.dismiss();
                    mOrderCancelDialog = null;
                }
                finish();
            }
        });
    }

    /**
     * 订单不存在
     */
    @Override
    public void thereNo() {
        // Same pattern as ordercancel, with a fixed "order does not exist" message.
        mNoOrderDialog = new AlertDialogBase(mActivity, false);
        mNoOrderDialog.setTitle("提示");
        mNoOrderDialog.setMessage("订单不存在");
        mNoOrderDialog.setTextVisible(true, R.color.color_007AFF, false, R.color.color_007AFF);
        mNoOrderDialog.setCancleAble(false);
        mNoOrderDialog.setOkBtn("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNoOrderDialog != null && mNoOrderDialog.getIsShow()) {
                    mNoOrderDialog.dismiss();
                    mNoOrderDialog = null;
                }
                finish();
            }
        });
    }

    /**
     * 服务订单
     */
    private void serviceordre() {
        // Dialog for a trip still in progress elsewhere. "知道了" only dismisses it and keeps the
        // screen, while "查看行程" dismisses it and finishes this screen.
        mServicingOrderDialog = new AlertDialogBase(mActivity, false);
        mServicingOrderDialog.setTitle("提示");
        mServicingOrderDialog.setMessage("您有一条行程未结束");
        mServicingOrderDialog.setTextVisible(true, R.color.color_333333, true, R.color.color_007AFF);
        mServicingOrderDialog.setCancleAble(false);
        mServicingOrderDialog.setOkBtn("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mServicingOrderDialog != null && mServicingOrderDialog.getIsShow()) {
                    mServicingOrderDialog.dismiss();
                    mServicingOrderDialog = null;
                }
            }
        });
        mServicingOrderDialog.setOkBtnPhone("查看行程", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mServicingOrderDialog != null && mServicingOrderDialog.getIsShow()) {
                    mServicingOrderDialog.dismiss();
                    mServicingOrderDialog = null;
                }
                finish();
            }
        });
    }

    /**
     * 设置司机定位
     */
    private void setDriverPosition() {
        // Needs a fix and a loaded order. In states 2 to 5 it starts a driving search from the
        // driver to the pickup point, and the driver marker is drawn when the result arrives. In
        // states 6 and 7 the label is hidden and the driver marker is redrawn directly at the
        // current fix.
        if (mCurrentLatitude != 0 && mCurrnetLocation != null) {
            LogUtil.e("mCurrentLatitude",mCurrnetLocation.latitude+","+mCurrnetLocation.longitude);
            PlanNode stNode = PlanNode.withLocation(mCurrnetLocation);
            if (mOrderDetailsBean != null) {
                if (mState == 2 || mState == 3 || mState == 4 || mState == 5) {
                    // A search runs only when the latitude changed. Example: a first fix at 40.81
                    // searches and stores 40.81, and a next fix at 40.81 with a different
                    // longitude does not search again.
                    if (mCurrentLatitude != mCurrentLatitudes) {
                        mCurrentLatitudes = mCurrentLatitude;
                        mXxk.setBackgroundResource(R.drawable.bg_shangche);
                        mZz.setImageResource(R.drawable.icon_dwg);
                        LogUtil.e("enNode", mOrderDetailsBean.getOnaddrlat() + "," + mOrderDetailsBean.getOnaddrlng());
                        PlanNode enNode = PlanNode.withLocation(new LatLng(mOrderDetailsBean.getOnaddrlat(), mOrderDetailsBean.getOnaddrlng()));
                        mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
                    }
                } else if (mState == 6 || mState == 7) {
                    mXxk.setVisibility(View.GONE);
                    mZz.setImageResource(R.drawable.icon_dwg);
                    // 定位图标点跟随司机移动
                    mBitmap = BitmapDescriptorFactory
                            .fromView(mMapPopupView);
                    OverlayOptions startOption = new MarkerOptions()
                            .position(mCurrnetLocation)
                            .icon(mBitmap);
                    // The old driver marker is removed first, so only one driver overlay stays on
                    // the map.
                    if (markers != null) {
                        if (markers.containsKey("司机点")) {
                            Marker marker = markers.get("司机点");
                            marker.remove();
                            markers.remove("司机点");
                        }
                    }
                    marker = (Marker) mBaiduMap.addOverlay(startOption);
                    markers.put("司机点", marker);
                }
            }


        }
    }

    /**
     * 设置定位起点
     */
    private void setStartingPoint() {
        // Runs only once per screen: if a pickup marker is already stored it returns, so repeated
        // refreshes do not stack markers.
        if (markers != null) {
            if (markers.containsKey("起点")) {
                return;
            }
        }
        mXxk.setBackgroundResource(R.drawable.bg_4_shangchedidian);
        mXxk.setText("乘客上车点");
        mZz.setImageResource(R.drawable.icon_ddxq_shangchedidian);
        // The shared popup view is snapshotted only after its text and icon are set; the snapshot
        // is what the marker shows.
        mBitmap = BitmapDescriptorFactory
                .fromView(mMapPopupView);
        OverlayOptions startOption = new MarkerOptions()
                .position(new LatLng(mOrderDetailsBean.getOnaddrlat(), mOrderDetailsBean.getOnaddrlng()))
                .icon(mBitmap);
        marker = (Marker) mBaiduMap.addOverlay(startOption);
        markers.put("起点", marker);
    }

    /**
     * 设置定位终点
     */
    private void setEndPoint() {
//            结束时，删除起点和起点箭头
        if (markers != null) {
            // When the trip starts, the pickup marker is removed. The drop-off marker is added
            // only once, for the same reason as in setStartingPoint.
            if (markers.containsKey("起点")) {
                Marker marker = markers.get("起点");
                marker.remove();
                markers.remove("起点");
            }
            if (markers.containsKey("终点")) {
                return;
            }
        }
        mXxk.setBackgroundResource(R.drawable.bg_4_xiachedidian);
        mXxk.setText("乘客下车点");
        mZz.setImageResource(R.drawable.icon_ddxq_xiachedidian);
        mBitmap = BitmapDescriptorFactory
                .fromView(mMapPopupView);
        OverlayOptions startOption = new MarkerOptions()
                .position(new LatLng(mOrderDetailsBean.getOffaddrlat(), mOrderDetailsBean.getOffaddrlng()))
                .icon(mBitmap);
        marker = (Marker) mBaiduMap.addOverlay(startOption);
        markers.put("终点", marker);
    }

    /**
     * Only driving results are handled; they come from the pickup searches in setDriverPosition.
     */
    OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            if (result != null) {
                if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                }
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // 距离按米返回，保留一位小数显示为公里
                DrivingRouteLine route = result.getRouteLines().get(0);
                // The distance is in metres, rounded to one decimal kilometre. Example: 2345 m
                // gives 2345 / 100.0 = 23.45, which rounds to 23, and 23 / 10.0 = 2.3 km.
                mXxk.setText("距离乘客上车点" + Math.round(route.getDistance() / 100.0) / 10.0 + "公里");
                mBitmap = BitmapDescriptorFactory.fromView(mMapPopupView);

                OverlayOptions startOption = new MarkerOptions()
                        .position(mCurrnetLocation)
                        .icon(mBitmap);
                if (markers != null) {
                    if (markers.containsKey("司机点")) {
                        Marker marker = markers.get("司机点");
                        marker.remove();
                        markers.remove("司机点");
                    }
                }
                // Replaces the driver marker with a fresh snapshot that carries the new distance
                // text.
                marker = (Marker) mBaiduMap.addOverlay(startOption);
                markers.put("司机点", marker);
                LogUtil.e("起点", result.getRouteLines().get(0).getDistance() + "米");
            }
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }

    };

    /**
     * 初始化地图标注View
     */
    private void initMapMarker() {
        // A single view inflated without a parent is shared by every marker; each marker method
        // rewrites its label and icon before taking a snapshot.
        mMapPopupView = LayoutInflater.from(mContext).inflate(R.layout.locationadddistance_popupwindow, null);
        mXxk = (TextView) mMapPopupView.findViewById(R.id.xxk);
        mZz = (ImageView) mMapPopupView.findViewById(R.id.zz);

    }

    private void initOritationListener() {
        myOrientationListener = new MyOrientationListener(getApplicationContext());
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                // The sensor angle is truncated to whole degrees; for example, 45.9 becomes 45.
                mXDirection = (int) x;
                LogUtil.e("方向", direction(mXDirection));
                // 构造定位数据
                setLocationData();

            }
        });
    }

    /**
     * 根据方向角返回具体的方向
     *
     * @param mXDirection 方向角度
     */
    private String direction(int mXDirection) {
        // Maps degrees to one of eight compass names, each sector 45 wide and centred on its
        // direction. Example: 45 gives 东北 and 350 gives 北. Values outside 0 to 360 give an empty
        // string.
        String direction = "";
        if ((mXDirection >= 338 && mXDirection <= 360) || (mXDirection >= 0 && mXDirection <= 22)) {
            direction = "北";
        } else if (mXDirection >= 23 && mXDirection <= 67) {
            direction = "东北";
        } else if (mXDirection >= 68 && mXDirection <= 112) {
            direction = "东";
        } else if (mXDirection >= 113 && mXDirection <= 157) {
            direction = "东南";
        } else if (mXDirection >= 158 && mXDirection <= 202) {
            direction = "南";
        } else if (mXDirection >= 203 && mXDirection <= 247) {
            direction = "西南";
        } else if (mXDirection >= 248 && mXDirection <= 292) {
            direction = "西";
        } else if (mXDirection >= 293 && mXDirection <= 337) {
            direction = "西北";
        }
        return direction;
    }

    /**
     * 导航设置弹框
     */
    private void navigationsetdialog() {
        // Preselects the saved preference, or 0 when nothing is saved, which leaves the submit
        // button disabled until a route type is tapped.
        which = (Integer) SPUtils.get(mContext, "setNavi", 0);

        View view = (getLayoutInflater()).inflate(R.layout.navigation_settings_dialog, null);
        mHl = (TextView) view.findViewById(R.id.hl);
        mTjlx = (TextView) view.findViewById(R.id.tjlx);
        mGsyx = (TextView) view.findViewById(R.id.gsyx);
        mSzgs = (TextView) view.findViewById(R.id.szgs);
        mJzph = (CheckBox) view.findViewById(R.id.jzph);
        mTj = (TextView) view.findViewById(R.id.tj);

        mTjlx.setOnClickListener(mOnClickListener);
        mGsyx.setOnClickListener(mOnClickListener);
        mSzgs.setOnClickListener(mOnClickListener);
        mHl.setOnClickListener(mOnClickListener);
        mTj.setOnClickListener(mOnClickListener);
        // Called after the views are found, because switchMenu styles them.
        switchMenu(which);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        builder.setView(view);
        navigationdialog = builder.create();

        // The dialog cannot be dismissed by the back key; only the close or submit buttons close
        // it.
        navigationdialog.setCancelable(false);
        navigationdialog.show();
    }

    /**
     * 行程结束弹框
     */
    private void endOrderDialog() {
        // The summary views are found in the dialog window after its content is set, so mCfhj,
        // mXcjl, mXcsc, mCkxq and mJxtd exist only once this has run.
        endorderdialog = new AlertDialog.Builder(mContext, R.style.dialog_warn).create();
        endorderdialog.setCanceledOnTouchOutside(false);
        endorderdialog.setCancelable(false);
        endorderdialog.show();
        Window window = endorderdialog.getWindow();
        window.setContentView(R.layout.end_order_dialog);

//        支付价格
        mCfhj = (TextView) window.findViewById(R.id.cfhj);
//        计价公里数
        mXcjl = (TextView) window.findViewById(R.id.xcjl);
//        计价时间
        mXcsc = (TextView) window.findViewById(R.id.xcsc);
//        查看详情
        mCkxq = (TextView) window.findViewById(R.id.ckxq);
//        继续听单
        mJxtd = (TextView) window.findViewById(R.id.jxtd);

//        查看详情
        mCkxq.setOnClickListener(mOnClickListener);
//        继续听单
        mJxtd.setOnClickListener(mOnClickListener);
    }

    /**
     * menu 1:推荐路线 2:高速优先 4:少走高速
     *
     * @param menu
     */
    private void switchMenu(int menu) {
        // Stores the choice in which, resets all three options, then highlights the chosen one in
        // red and enables submit.
        which = menu;
        setDefalutMenu();
        switch (menu) {
            // No choice: submit is disabled and greyed out.
            case 0:
                mTj.setBackgroundResource(R.drawable.corners_login_btn_cannot);
                mTj.setEnabled(false);
                break;
            case 1:
                mTjlx.setBackgroundResource(R.drawable.corners_navigation_settings_press);
                mTjlx.setTextColor(Color.parseColor("#F33333"));
                mTj.setBackgroundResource(R.drawable.corners_login_btn_can);
                mTj.setEnabled(true);
                break;
            case 2:
                mGsyx.setBackgroundResource(R.drawable.corners_navigation_settings_press);
                mGsyx.setTextColor(Color.parseColor("#F33333"));
                mTj.setBackgroundResource(R.drawable.corners_login_btn_can);
                mTj.setEnabled(true);
                break;
            case 4:
                mSzgs.setBackgroundResource(R.drawable.corners_navigation_settings_press);
                mSzgs.setTextColor(Color.parseColor("#F33333"));
                mTj.setBackgroundResource(R.drawable.corners_login_btn_can);
                mTj.setEnabled(true);
                break;
        }
    }

    /**
     * Grey default look for all three route options, applied before one is highlighted.
     */
    private void setDefalutMenu() {
        mTjlx.setBackgroundResource(R.drawable.corners_navigation_settings_def);
        mGsyx.setBackgroundResource(R.drawable.corners_navigation_settings_def);
        mSzgs.setBackgroundResource(R.drawable.corners_navigation_settings_def);

        mTjlx.setTextColor(Color.parseColor("#787878"));
        mGsyx.setTextColor(Color.parseColor("#787878"));
        mSzgs.setTextColor(Color.parseColor("#787878"));
    }

    /**
     * 移动地图至当前中心点
     *
     * @param cenpt
     */
    private void setMapCenter(LatLng cenpt) {
        // Animates the map to the point without changing the zoom.
        mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(cenpt);
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
    }


    // 以下方法用于初始化导航
    private boolean initDirs() {
        // Returns true whenever external storage is mounted, whether the folder already existed or
        // was created here. It returns false only when storage is missing or creating the folder
        // throws.
        boolean result = false;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath != null) {
            File dir = new File(mSDCardPath, APP_FOLDER_NAME);
            if (!dir.exists()) {
                try {
                    dir.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * External storage root, or null when it is not mounted; null makes initDirs return false and
     * skips navigation init.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * 导航鉴权结果
     */
    String authinfo = null;


    /**
     * The auth outcome is kept as text in authinfo. On successful init, initSetting applies the
     * navigation display and voice options.
     */
    private void initNavi() {

        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
            }

            @Override
            public void initSuccess() {
                initSetting();
            }

            @Override
            public void initStart() {
            }

            @Override
            public void initFailed() {
            }
        }, null);

    }

    private void initSetting() {
        // 显示全程路况条
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        // 设置导航播报模式
        BNaviSettingManager.setVoiceMode(0);
        // 开启实时路况
        BNaviSettingManager.setRealRoadCondition(1);
    }

    /**
     * Plans from the current fix to the pickup point in states 1 to 3, and to the drop-off point
     * in any other state. Nothing happens without a fix or a loaded order, and in that case the
     * loading dialog shown by the caller is not closed here.
     */
    private void routeplanToNavi() {
        BNRoutePlanNode sNode;
        BNRoutePlanNode eNode;
        LogUtil.e("mCurrentLongitude", mCurrentLongitude+"");
        LogUtil.e("mCurrentLatitude", mCurrentLatitude+"");
        if ( mCurrentLatitude != 0 && mCurrentLongitude != 0 ){
            // BNRoutePlanNode takes longitude first, then latitude, unlike LatLng.
            sNode = new BNRoutePlanNode(mCurrentLongitude, mCurrentLatitude, null, null, BNRoutePlanNode.CoordinateType.BD09LL);
            if (mOrderDetailsBean != null) {
                if (mState == 1 || mState == 2 || mState == 3) {
                    eNode = new BNRoutePlanNode(mOrderDetailsBean.getOnaddrlng(), mOrderDetailsBean.getOnaddrlat(), null, null, BNRoutePlanNode.CoordinateType.BD09LL);
                    LogUtil.e("lng", mOrderDetailsBean.getOnaddrlng() + "");
                    LogUtil.e("lat", mOrderDetailsBean.getOnaddrlat() + "");
                } else {
                    eNode = new BNRoutePlanNode(mOrderDetailsBean.getOffaddrlng(), mOrderDetailsBean.getOffaddrlat(), null, null, BNRoutePlanNode.CoordinateType.BD09LL);
                    LogUtil.e("lng", mOrderDetailsBean.getOffaddrlng() + "");
                    LogUtil.e("lat", mOrderDetailsBean.getOffaddrlat() + "");
                }
                if (sNode != null && eNode != null) {
                    List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
                    list.add(sNode);
                    list.add(eNode);
                    LogUtil.e("which", which + "");
                    // The chosen preference goes in as the route option. The listener carries the
                    // start node on to the guide screen.
                    BaiduNaviManager.getInstance().launchNavigator(this, list, which, true, new DemoRoutePlanListener(sNode));
                    LogUtil.e("算路", "3");
                }
            }
        }

    }


    /**
     * Receives the route-plan outcome and closes the loading dialog in both cases.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
            LogUtil.e("算路", "1" + node.getName() + node.getDescription());
        }

        @Override
        public void onJumpToNavigator() {
            // On success the guide activity is opened with the start node as a serializable extra
            // under ROUTE_PLAN_NODE.
            dialog.close();
            Intent intent = new Intent(mContext, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);

        }

        @Override
        public void onRoutePlanFailed() {
            LogUtil.e("算路", "2");
            dialog.close();
            Toast.makeText(mContext, "算路失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors onStart, so location and the sensor run only while the screen is visible.
     */
    @Override
    protected void onStop() {
        // 关闭定位
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
        // 关闭方向传感器
        myOrientationListener.stop();
        super.onStop();
    }

    /**
     * Cancels the last request, stops location, the sensor and route search, releases the last
     * marker icon and speech, unregisters the fare receiver, and dismisses any open dialog before
     * the activity goes away.
     */
    @Override
    protected void onDestroy() {
//        取消网络访问
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }

        // Interrupts the registration thread only if it is still running.
        if (mThread != null) {
            if (mThread.isAlive()) {
                mThread.interrupt();
            }
        }

        // 关闭定位
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
        // 关闭方向传感器
        myOrientationListener.stop();
        mSearch.destroy();

        if (mBitmap != null) mBitmap.recycle();
        speechUtil.stopAndDestorySpeech();
        // Null when the registration thread never reached the point of creating the receiver.
        if (settlementReceiver != null) {
            unregisterReceiver(settlementReceiver);
        }
        BNRouteGuideManager.getInstance().onDestroy();
        if (navigationdialog != null && navigationdialog.isShowing()) {
            navigationdialog.dismiss();
            navigationdialog = null;
        }
        if (endorderdialog != null && endorderdialog.isShowing()) {
            endorderdialog.dismiss();
            endorderdialog = null;
        }

//        订单取消弹框
        if (mOrderCancelDialog != null && mOrderCancelDialog.getIsShow()) {
            mOrderCancelDialog.dismiss();
            mOrderCancelDialog = null;
        }
//    订单不存在
        if (mNoOrderDialog != null && mNoOrderDialog.getIsShow()) {
            mNoOrderDialog.dismiss();
            mNoOrderDialog = null;
        }
//    有未结束行程弹框
        if (mServicingOrderDialog != null && mServicingOrderDialog.getIsShow()) {
            mServicingOrderDialog.dismiss();
            mServicingOrderDialog = null;
        }

        dialog.close();

        super.onDestroy();
    }

    /**
     * The back key opens the home screen and keeps this order screen alive once the driver has set
     * out. Only in state 2 does it finish the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否点击的是Back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mState != 2) {
//            创建一个Intent
                Intent home = new Intent(Intent.ACTION_MAIN);
//            为Intent添加CATEGORY属性
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            } else {
                finish();
            }
        }

        // Every back key event is consumed, including repeats, so the default back handling never
        // runs; other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    /**
     * On Android 6 and above, coarse location is requested with code 1 when it is not granted;
     * onRequestPermissionsResult matches that code.
     */
    private void startLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查是否已有该权限
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                //缺少权限，请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.e("onRequestPermissionsResult", "onRequestPermissionsResult");
        // Only the code-1 request with a non-empty result is inspected.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意使用权限
                LogUtil.e("onRequestPermissionsResult", "PERMISSION_GRANTED");
            } else {
                //用户不同意，向用户展示该权限作用
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // When the system will not show a rationale after a denial, a dialog offers to
                    // open the app's settings page. The method then returns without calling the
                    // superclass.
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setMessage("需要定位的权限，不开启将无法正常工作！")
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
        // Reached for grants, other request codes, or denials where a rationale can still be
        // shown.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
