/*
 * Binds a location-trace SDK client to one order and turns its results into mileage broadcasts.
 * initBaiDuYingYan builds the client, a Trace keyed by the order id and the listeners, then
 * registers MyReceiver. A "start" command starts tracing, after which a 10-second timer queries
 * the processed track to broadcast kilometres, and RefreshThread polls the entity's speed to
 * retune collection intervals. An "end" command stops tracing and queries distance; from then on
 * every mileage result is also sent as the final figure in metres. The client, trace, listeners
 * and wake lock are static, and startTime is kept in SharedPreferences so a restarted trace reuses
 * the order's window.
 */
package com.baidu.trackshow;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bean.MessageBean;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.OnEntityListener;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.OnTrackListener;
import com.baidu.trace.Trace;
import com.baidu.trace.TraceLocation;
import com.baidu.trackutils.BroadCastActionUtil;
import com.baidu.trackutils.GsonService;
import com.baidu.trackutils.HistoryTrackData;
import com.baidu.trackutils.LockScreenService;
import com.baidu.trackutils.ServiceUtil;
import com.baidu.trackutils.WriteReadFile;
import com.google.gson.Gson;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.OrderData;
import com.nordano.neimenggaosudriver.config.Configs;
import com.nordano.neimenggaosudriver.utils.AlertDialogBase;
import com.nordano.neimenggaosudriver.utils.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度鹰眼
 */
public class BaiDuYingYan {
    protected static final String TAG = BaiDuYingYan.class.getSimpleName();

    /**
     * Set by initBaiDuYingYan and overwritten by every later call, since it is static;
     * system-service lookups, toasts and broadcasts all go through it.
     */
    protected static Context mContext = null;
    /**
     * Created in initBaiDuYingYan and rebuilt by restartListener whenever it is null; every start,
     * stop and query call goes through it.
     */
    public static LBSTraceClient client = null;
    /**
     * The order id as text, used as the entity name for the Trace and for every query.
     */
    public static String entityName = null;
    /**
     * Built from serviceId, entityName and traceType; startTrace and stopTrace pass it to the
     * client.
     */
    public static Trace trace = null;

    /**
     * 轨迹服务ID
     */
    public static long serviceId = 136474L;
    /**
     * entity监听器
     */
    protected static OnEntityListener entityListener = null;

    /**
     * 开启轨迹服务监听器
     */
    protected static OnStartTraceListener startTraceListener = null;

    /**
     * 停止轨迹服务监听器
     */
    protected static OnStopTraceListener stopTraceListener = null;

    /**
     * True from startTrace until an "end" command or StopTimer; the 10-second task posts work only
     * while this and MonitorService.isRunning are both true.
     */
    public static boolean isRefresh = false;

    /**
     * 电源管理
     */
    protected static PowerManager pm = null;
    /**
     * Created lazily in startTrace as a PARTIAL_WAKE_LOCK tagged "track upload", in the same block
     * that registers powerReceiver.
     */
    public static PowerManager.WakeLock wakeLock = null;
    /**
     * Static guard so powerReceiver is registered once per trace; startTrace sets it and stopTrace
     * clears it after unregistering.
     */
    private static boolean isRegister = false;


    /**
     * 查询轨迹监听器
     */
    protected static OnTrackListener trackListener = null;

    /**
     * Gate for updateLastMileage: it is set by the "end" command and cleared by startTrace and
     * StopTimer, so the final-mileage broadcast only goes out after an end and before the next
     * start.
     */
    public static boolean lastMileageAble = false;

    /**
     * The open GPS prompt; createDialog returns early while it reports showing, and both of its
     * buttons clear it.
     */
    private AlertDialogBase ad;
    private NetworkInfo.State state;
    private WifiManager wifiManager;
    private TextView mNameTv;
    private TextView mConfirm;
    /**
     * Built by createDialog2 and cancelled from mOnClickListener when the confirm view is tapped.
     */
    public AlertDialog gpsDialog;

    private EditText mTrackingPlanET;

    /**
     * Call order matters: the SDK is initialised before the client exists, and the listeners exist
     * before the receiver can trigger startTrace, which hands them to the client. getStartTime
     * reloads a saved start so later queries have a window. initService and RefreshGPS begin the
     * 15-second location check.
     */
    public void initBaiDuYingYan(Context context, String orderId) {

        // 在使用 SDK 各组间之前初始化 context 信息
        SDKInitializer.initialize(context);
        mContext = context;
        // 初始化轨迹服务客户端
        client = new LBSTraceClient(mContext);
        //服务端定位模式
        client.setLocationMode(LocationMode.High_Accuracy);

        // 初始化entity标识
        entityName = String.valueOf(orderId);
        // Kept in OrderData so restartListener can rebuild entityName if the client is lost.
        OrderData.orderId = orderId;//订单号
        // 初始化轨迹服务
        trace = new Trace(context, serviceId, entityName, traceType);

        // 初始化listener
        initOnEntityListener();
        initListener();

        // Sets protocol type 0 on the freshly built client.
        setRequestType();

        initOnTrackListener();

        // 注册接收广播
        registeredBroadcast(context);

        getStartTime();//初始化 开始时间

        // Fetched here so mOnClickListener and openWIFI can toggle Wi-Fi without looking it up
        // first.
        wifiManager= (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        // Fetches the LocationManager that gpsEnable and createDialog read.
        initService();

        RefreshGPS();

    }

    /**
     * Log file prefixes; WriteReadFile receives prefix + "yyyyMMddHH" + ".txt", so each prefix
     * starts a new file every hour.
     */
    private String speedFileName = "zq";
    private String locationFileName = "zqHuiDiao";

    /**
     * 动态设置定位周期
     */
    private int traceType = 2;
    /**
     * Last speed read from an entity query; it is overwritten even with zero, but only positive
     * values reach setSpeed.
     */
    private float speedFloat=0.0f;
    /**
     * Collection interval in seconds; it is sent to the client by setInterval and also sets how
     * long RefreshThread sleeps between polls.
     */
    private int gatherInterval=5;
    /**
     * Pack interval in seconds; setSpeed keeps it equal to gatherInterval in every band.
     */
    private int packInterval = 5;

    /**
     * Subscribes to start/end, stop-timer, unregister and restart commands. On API 33+ the
     * receiver is registered as not exported, so broadcasts from other apps are not delivered;
     * older versions use the two-argument form.
     */
    private void registeredBroadcast(Context context) {
        // 广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastActionUtil.StartEndTraceAction);
        filter .addAction(BroadCastActionUtil.StopTimerAction);
        filter .addAction(BroadCastActionUtil.UnregisterReceiver);
        filter .addAction(BroadCastActionUtil.RestartTrace);
        myReceiver = new MyReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(myReceiver, filter);
        }
    }
    /**
     * Handles one command per broadcast; each action is tested in its own if, so the branches are
     * independent.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            if(intent.getAction().equals(BroadCastActionUtil.StartEndTraceAction)){
                String startEndTraceAction = intent.getStringExtra("StartEndTraceAction");
                if(!TextUtils.isEmpty(startEndTraceAction)){
                    // "start" is matched case-insensitively; it fixes startTime in epoch seconds,
                    // saves it, starts tracing and then the 10-second timer.
                    if(startEndTraceAction.equalsIgnoreCase("start")){
                        // Once set, later RestartTrace broadcasts on this instance no longer
                        // restart the trace.
                        isRestartTraceAble = true;
                        startTime = (int) (System.currentTimeMillis() / 1000);
                        //工单签收,保存时间
                        saveStartTime(startTime);
                        startTrace();
                        Refresh();

                        String curTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
                        String dt = (String) DateFormat.format("yyyyMMddHH", System.currentTimeMillis());
                        WriteReadFile.WriteFile(startEndTimeFileName + dt + ".txt", TAG + " :[开始时间："+"]startTime   "+ startTime + " ,"+curTime+"\n");
                    }
                    // "end" clears isRefresh so the timer stops posting, and stopTrace fixes
                    // endTime before queryDistance reads the window.
                    if(startEndTraceAction.equalsIgnoreCase("end")){
                        isRefresh =false;
                        // Enables updateLastMileage, so mileage results arriving after this point
                        // are broadcast as the final mileage.
                        lastMileageAble = true;
                        //工单完成(停止轨迹服务)
                        endTime = (int) (System.currentTimeMillis() / 1000);
                        // Stays in effect until the timer handler sets simpleReturn back to 0
                        // before its next history query.
                        simpleReturn = 2;
                        stopTrace();
                        queryDistance();//查询里程
                        // Counts "end" commands on this instance; from the second one on, the
                        // stored mileage is re-sent at once as final instead of waiting for the
                        // query. For example, the first end only queries, and the second end
                        // broadcasts mMileager and then queries again.
                        endCount++;
                        if(endCount > 1){
                            updateLastMileage();
                            LogUtil.i(TAG, "***********上传失败后的再次调用接口=====   j:  " + endCount );
                        }
                        String curTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
                        String dt = (String) DateFormat.format("yyyyMMddHH", System.currentTimeMillis());
                        WriteReadFile.WriteFile(startEndTimeFileName + dt + ".txt", TAG + " :[结束时间："+"]endTime   "+ endTime + " ,"+curTime+"\n");
                    }
                }

            }
            if(intent.getAction().equals(BroadCastActionUtil.StopTimerAction)){
                StopTimer();
            }
            if(intent.getAction().equals(BroadCastActionUtil.UnregisterReceiver)){
                unregisterReceiver();
            }
            // Restarts the trace only if this instance never received "start"; getStartTime
            // reloads the saved start so the window covers the whole order.
            if(intent.getAction().equals(BroadCastActionUtil.RestartTrace)){
                if(!isRestartTraceAble){
                    getStartTime();
                    startTrace();//开启鹰眼服务
                    Refresh();
                }

                // Whether or not the trace was restarted, LockScreenService is started if it is
                // not running, and its lock-screen thread is then started.
                if(!ServiceUtil.checkServiceStatus(mContext,
                        LockScreenService.class.getName())) {
                    Intent timerService = new Intent(mContext,LockScreenService.class);
                    mContext.startService(timerService);
                }
                LockScreenService.startLockScreenThread(mContext, true);

            }
        }
    }
    /**
     * Assigned by registeredBroadcast and nulled by unregisterReceiver, which uses it to avoid
     * unregistering twice.
     */
    public MyReceiver myReceiver = null;
    private boolean isRestartTraceAble = false;


    /**
     * Builds the task and timer only when they are missing. StopTimer nulls both because a
     * cancelled Timer or TimerTask cannot be scheduled again. The first run is after 1 s, then
     * every 10 s.
     */
    private void Refresh() {
        if(refreshTimeTask==null){
            refreshTimeTask = new TimerTask() {
                @Override
                public void run() {
                    // The flags are checked on each tick, so stopping the refresh only needs
                    // isRefresh cleared, not the timer cancelled.
                    if(MonitorService.isRunning && isRefresh){
                        // The work is handed to mHandler so it runs on the handler's looper thread
                        // instead of the Timer thread.
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }

                }
            };
        }
        if(mTimer==null){
            mTimer = new Timer();
            mTimer.schedule(refreshTimeTask, 1000, 10 * 1000);
        }
    }

    /**
     * Same build-once pattern as Refresh, but it posts message 3 unconditionally every 15 s after
     * a 1 s delay.
     */
    private void RefreshGPS() {

        if(refreshTimeTaskGPS==null){
            refreshTimeTaskGPS = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);

                }
            };
        }
        if(mTimerGPS==null){
            mTimerGPS = new Timer();
            mTimerGPS.schedule(refreshTimeTaskGPS, 1000, 15 * 1000);
        }
    }

    //查询里程
    private void queryDistance(){
        // Asks for processed distance with denoising, thinning and map matching, filling gaps as
        // driving.
        int isProcessed = 1;				//是否进行 绿化和纠偏处理 1 0
        String supplementMode = "driving";	//补充轨迹点的交通方式
        String processOption = "need_denoise=1,need_vacuate=1,need_mapmatch=1";
        // A missing start falls back to 12 hours before now: with now at 100000 s, the window
        // starts at 100000 - 43200 = 56800.
        if(startTime==0){
            //未保存开始时间时,取当前时间的前12个小时
            startTime = (int) (System.currentTimeMillis() / 1000 - 12 * 60 * 60);
        }
        if(endTime==0){
            endTime = (int) (System.currentTimeMillis() / 1000);
        }
        // The answer arrives in trackListener.onQueryDistanceCallback, or in
        // onRequestFailedCallback on failure.
        client.queryDistance(serviceId, entityName, isProcessed,processOption,supplementMode , startTime, endTime, trackListener);
    }

    /**
     * 初始化OnEntityListener
     *
     */
    private void initOnEntityListener() {
        // Entity callbacks: failures and add results are only toasted and printed, list results
        // drive the interval tuning, and location results are only logged.
        entityListener = new OnEntityListener() {

            // 请求失败回调接口
            @Override
            public void onRequestFailedCallback(String arg0) {
                showMessage("entity请求失败回调接口消息 : " + arg0);
                System.out.println("entity请求失败回调接口消息 : " + arg0);
            }

            // 创建entity回调接口
            @Override
            public void onAddEntityCallback(String arg0) {
                showMessage("添加entity回调接口消息 : " + arg0);
                System.out.println("添加entity回调接口消息 : " + arg0);
            }

            // 查询entity列表回调接口
            @Override
            public void onQueryEntityListCallback(String message) {

                Gson gson = new Gson();
                MessageBean mb = null;
                // An empty message leaves mb null, so nothing changes for that poll.
                if (!TextUtils.isEmpty(message)) {
                    mb = gson.fromJson(message, MessageBean.class);
                }
                if (mb != null) {

                    speedFloat = mb.getSpeed();
                    // A zero or negative speed skips setSpeed, so the previous intervals stay in
                    // force.
                    if(speedFloat > 0){
                        //过滤了速度突然为0的值
                        setSpeed(speedFloat);
                        String curTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
                        String dt = (String) DateFormat.format("yyyyMMddHH", System.currentTimeMillis());
                        WriteReadFile.WriteFile(speedFileName + dt + ".txt", TAG + " :[回调数据55,过滤掉了速度突然为0的数据："+"]"+"onQueryEntityListCallback   "+ curTime + " message：  " + message+"\n");

                    }

                }

            }

            // 接收定位回调
            @Override
            public void onReceiveLocation(TraceLocation location) {
                String curTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
                String dt = (String) DateFormat.format("yyyyMMddHH", System.currentTimeMillis());
                // Each location callback appends the fix's latitude and longitude to the hourly
                // location log; nothing else uses it.
                WriteReadFile.WriteFile(locationFileName + dt + ".txt", TAG + " :[]***"+"时间：  "+curTime +"  ;latitude: "+ location.getLatitude() + "  ; longitude: "+location.getLongitude() +"\n");


            }
        };
    }

    /**
     * Set true when a history result arrives and false when a track request fails.
     */
    private boolean requestSuccessAble = false;
    /**
     * Epoch seconds; 0 means unknown, which makes queryProcessedHistoryTrack skip its query and
     * makes queryDistance use a 12-hour window.
     */
    private int startTime = 0;
    /**
     * Epoch seconds; it is moved to now by stopTrace, by every timer tick, and by either query
     * when it is 0.
     */
    private int endTime = 0;
    /**
     * Passed as-is to queryProcessedHistoryTrack: 2 after an "end" command, 0 after each timer
     * tick.
     */
    private int simpleReturn = 0;

    /**
     * 开启轨迹服务
     */
    private void startTrace() {
        isRefresh = true;
        lastMileageAble = false;
        LogUtil.i(TAG, "******startTrace()***********************************************");
        LogUtil.e(TAG, "******startTrace()**接收广播*******开始服务 BaiDuYingYan******  startTime: "  + startTime);
        LogUtil.e(TAG, "******startTrace()  开启鹰眼服务");
        // 通过轨迹服务客户端client开启轨迹服务
        client.startTrace(trace, startTraceListener);
        if(!MonitorService.isRunning){
            //开启轨迹服务
            showMessage("开启鹰眼服务");
            // The flags are set before the service intent goes out, so a second call made before
            // the service is up does not start it again.
            MonitorService.isCheck = true;
            MonitorService.isRunning = true;
            startMonitorService();
            LogUtil.e(TAG, "****MonitorService.isRunning==false**startTrace()  开启鹰眼服务222222");
        }

        // The wake lock and PowerManager are created only on first need and then kept across
        // traces.
        if (!isRegister) {
            //后台上传位置信息，需要使用PowerManager申请CPU资源
            if (pm == null) {
                pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            }
            if (wakeLock == null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            mContext.registerReceiver(powerReceiver, filter);
            isRegister = true;
        }
        queryProcessedHistoryTrack();//查询纠偏后的轨迹
        queryDistance();//查询里程
    }


    /**
     * 停止轨迹服务
     */
    private void stopTrace() {
        // endTime is fixed first, so a queryDistance that follows stopTrace ends at the stop time.
        endTime = (int) (System.currentTimeMillis() / 1000);
        LogUtil.e(TAG, "******  停止鹰眼服务");
        // 判断轨迹服务是否开启
        if (!MonitorService.isRunning) {
            showMessage("没有轨迹服务");
            return;
        } else {
            showMessage("正在停止轨迹服务，请稍候");
            // 停止前台服务所在的service
            if (isRegister) {
                // Any exception from unregistering is swallowed so the SDK stop and the service
                // stop still run.
                try {
                    mContext.unregisterReceiver(powerReceiver);
                    powerReceiver = null;
                    isRegister = false;
                }catch (Exception e){

                }
            }
            // 通过轨迹服务客户端client停止轨迹服务
            client.stopTrace(trace, stopTraceListener);
            MonitorService.isCheck = false;
            MonitorService.isRunning = false;
            // serviceIntent is only set by startMonitorService, so the service is stopped only if
            // this instance started it.
            if(serviceIntent != null){
                LogUtil.e(TAG, "******  停止鹰眼服务222222");
                mContext.stopService(serviceIntent);
            }
        }

    }

    /**
     * 初始化OnStartTraceListener，OnStopTraceListener
     */
    private void initListener() {
        // Only the start and stop listeners are built here; the entity and track listeners have
        // their own init methods.
        initOnStartTraceListener();
        initOnStopTraceListener();
    }

    /**
     * 设置轨迹上传周期
     */
    private void setInterval() {

        // Pushes the current intervals to the client; it is called after every start callback and
        // after every speed band is picked.
        client.setInterval(gatherInterval, packInterval);

    }

    /**
     * 设置协议
     */
    protected static void setRequestType() {
        // Static because it only touches the static client; it must run after client is created.
        int type  = 0;
        client.setProtocolType(type);
    }

    /**
     * 初始化OnStartTraceListener
     */
    private void initOnStartTraceListener() {
        // 初始化startTraceListener
        startTraceListener = new OnStartTraceListener() {

            // 开启轨迹服务回调接口（arg0 : 消息编码，arg1 : 消息内容）
            @Override
            public void onTraceCallback(int arg0, String arg1) {
                // Keeps the raw message text; setSpeed tunes intervals only when it is "success"
                // or "服务已开启".
                msgString = arg1;
                System.out.println("开启轨迹服务回调接口消息 [消息编码 : " + arg0 + "，消息内容 : " + arg1 + "]" + arg0);
                LogUtil.e(TAG, "开启轨迹服务回调接口消息 [消息编码 : " + arg0 + "，消息内容 : " + arg1 + "]");
                showMessage("开启轨迹服务回调接口消息 [消息编码 : " + arg0 + "，消息内容 : " + arg1 + "]", arg0);

                // Codes 0, 10006, 10008 and 10009 count as a started trace and set isTraceStart.
                if (0 == arg0 || 10006 == arg0 || 10008 == arg0 || 10009 == arg0) {
                    isTraceStart = true;
                    startRefreshThread(true);
                }
                //动态设置定位周期和打包周期
                setInterval();

                startMonitorService();

                startRefreshThread(true);

            }

            // 轨迹服务推送接口（arg0 : 消息类型，arg1 : 消息内容）
            @Override
            public void onTracePushCallback(byte arg0, String arg1) {
                // For push type 0x03 a body that parses as JSON is dropped silently; only
                // unparsable bodies and other push types are printed and toasted.
                if (0x03 == arg0) {
                    try {
                        new JSONObject(arg1);
                    } catch (JSONException e) {
                        System.out.println("轨迹服务推送接口消息 [消息类型 : " + arg0 + "，消息内容 : " + arg1 + "]");
                        showMessage("轨迹服务推送接口消息 [消息类型 : " + arg0 + "，消息内容 : " + arg1 + "]", null);
                    }
                } else {
                    System.out.println("轨迹服务推送接口消息 [消息类型 : " + arg0 + "，消息内容 : " + arg1 + "]");
                    showMessage("轨迹服务推送接口消息 [消息类型 : " + arg0 + "，消息内容 : " + arg1 + "]", null);
                }
            }

        };
    }

    /**
     * 初始化OnStopTraceListener
     */
    private void initOnStopTraceListener() {
        // 初始化stopTraceListener
        stopTraceListener = new OnStopTraceListener() {

            // 轨迹服务停止成功
            @Override
            public void onStopTraceSuccess() {
                // A successful stop clears isTraceStart and ends polling.
                System.out.println("停止轨迹服务成功" + 1);

                showMessage("停止轨迹服务成功", 1);

                isTraceStart = false;
                startRefreshThread(false);

            }

            // 轨迹服务停止失败（arg0 : 错误编码，arg1 : 消息内容）
            @Override
            public void onStopTraceFailed(int arg0, String arg1) {
                // A failed stop also ends polling but leaves isTraceStart as it was.
                System.out.println("停止轨迹服务接口消息 [错误编码 : " + arg0 + "，消息内容 : " + arg1 + "]");
                showMessage("停止轨迹服务接口消息 [错误编码 : " + arg0 + "，消息内容 : " + arg1 + "]", null);

                startRefreshThread(false);
            }

        };
    }


    /**
     * 动态设置定位和打包周期
     */
    private String msgString;

    /**
     * Maps speed to intervals only after a start message has been stored. The bands are separate
     * ifs, but their ranges do not overlap, so at most one matches. For example, speed 45 falls in
     * 30 ≤ v < 60 and gives 4 s for both intervals with a threshold of 80. Speeds of 150 and above
     * slow back to 14 s and 16 s, and a negative speed matches no band and keeps the old values.
     */
    protected void setSpeed(float speed) {

        speedFloat = speed;

        // With no start message yet, the call is only logged and no interval changes.
        if (TextUtils.isEmpty(msgString)) {
            String curTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
            String dt = (String) DateFormat.format("yyyyMMddHH", System.currentTimeMillis());
            WriteReadFile.WriteFile(speedIntervalFileName + dt + ".txt", TAG + " :动态设置周期，当前时间："+"  " +curTime +"  ,"+"msgString 为  null"+"：  "+"\n");
        } else if (msgString.equals("success") || msgString.equals("服务已开启")) {

            LogUtil.e(TAG, "显示实时轨迹，开始动态设置采集周期和打包周期");
            //按速度设置定位周期和打包周期
            if (speedFloat == 0) {
                gatherInterval = 16;
                packInterval = 16;
                speedThreshold = 0;
            }
            if (speedFloat < 15 && speedFloat > 0) {
                gatherInterval = 14;
                packInterval = 14;
                speedThreshold = 15;
            }
            if (speedFloat < 30 && speedFloat >= 15) {
                gatherInterval = 10;
                packInterval = 10;
                speedThreshold = 30;
            }
            if (speedFloat < 60 && speedFloat >= 30) {
                gatherInterval = 4;
                packInterval = 4;
                speedThreshold = 80;
            }
            if (speedFloat < 150 && speedFloat >= 60) {
                gatherInterval = 2;
                packInterval = 2;
                speedThreshold = 150;
            }

            if (speedFloat < 200 && speedFloat >= 150) {
                gatherInterval = 14;
                packInterval = 14;
                speedThreshold = 200;

            }
            if (speedFloat >= 200) {
                gatherInterval = 16;
                packInterval = 16;
                speedThreshold = 200;
            }

            String curTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
            String dt = (String) DateFormat.format("yyyyMMddHH", System.currentTimeMillis());
            WriteReadFile.WriteFile(intervalFileName + dt + ".txt", TAG + " :动态设置周期，当前时间："+"  " +curTime +"  ,"+"速度："+"  "+speedFloat+ " ;采集周期: "+gatherInterval+" s ;打包周期: "+packInterval+" s "+" ,"+"当前速度阀值：< "+speedThreshold+"\n");

            //动态设置打包周期
            setInterval();
            // A speed update also revives MonitorService if its shared flag says it stopped.
            if(!MonitorService.isRunning){
                //开启轨迹服务
                showMessage("开启鹰眼服务");
                MonitorService.isCheck = true;
                MonitorService.isRunning = true;
                startMonitorService();
                LogUtil.e(TAG, "****MonitorService.isRunning==false**startTrace()  开启鹰眼服务222222233333");
            }
            startRefreshThread(true);
        }


    }

    /**
     * Keeps the intent so stopTrace can stop the same service.
     */
    private void startMonitorService() {
        serviceIntent = new Intent(mContext, MonitorService.class);
        mContext.startService(serviceIntent);
    }

    private Intent serviceIntent = null;
    /**
     * True after a start callback with an accepted code, false after a successful stop.
     */
    protected boolean isTraceStart = false;
    private String intervalFileName = "zqSetInteval";
    private String startEndTimeFileName = "startEndTime";
    private String queryParamsFileName = "chaLiChengCanShu";
    private String speedIntervalFileName = "zqSetSpeedInterval";
    private String trackQueryFileName = "zqTrackQuery";
    private String requestFailedFileName = "RequestFailedCallback";

    /**
     * Posts to the main looper so toasts can be raised from SDK callbacks and RefreshThread;
     * nothing shows unless Configs.showable is set.
     */
    private void showMessage(final String message, final Integer errorNo) {

        new Handler(mContext.getMainLooper()).post(new Runnable() {
            public void run() {

                if (Configs.showable) {

                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();

                    if (null != errorNo && 0 != errorNo && 10006 != errorNo && 10008 != errorNo && 10009 != errorNo && 1 != errorNo && 10004 == errorNo) {
                    }
                }
            }
        });

    }

    /**
     * Same main-thread posting as the overload above, with no code argument.
     */
    private void showMessage(final String message) {

        new Handler(mContext.getMainLooper()).post(new Runnable() {
            public void run() {

                if (Configs.showable) {
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * 实时轨迹刷新线程
     */
    protected RefreshThread refreshThread = null;
    /**
     * true creates the thread if needed and starts it if not alive. false clears the flag on the
     * current thread and drops the reference, so the old loop ends after its current sleep and the
     * next true builds a new thread, since a Thread cannot be started twice.
     */
    protected void startRefreshThread(boolean isStart) {
        if (refreshThread == null) {
            refreshThread = new RefreshThread();
        }
        refreshThread.refresh = isStart;

        if (isStart) {
            if (!refreshThread.isAlive()) {
                refreshThread.start();
            }
        } else {
            refreshThread = null;
        }
    }

    /**
     * 开启刷新线程
     * 刷新频率和定位周期一致
     */
    protected class RefreshThread extends Thread {

        /**
         * volatile so a flag cleared by another thread is seen by the loop on its next pass.
         */
        protected volatile boolean refresh = true;

        @Override
        public void run() {
            Looper.prepare();
            // gatherInterval is read on each pass, so a speed change alters the next sleep; for
            // example, 4 gives 4000 ms between polls.
            while (refresh) {
                queryEntityList();
                try {
                    Thread.sleep(gatherInterval * 1000);
                } catch (InterruptedException e) {
                    System.out.println("线程休眠失败");
                }
            }
            // 停止刷新后结束本线程的 looper，线程随之退出
            Looper.myLooper().quitSafely();
            Looper.loop();
        }

    }

    /**
     * 查询实时位置
     */
    private void queryEntityList() {
        // Queries the single entity for this order, page 1 with up to 10 results; the answer goes
        // to onQueryEntityListCallback.
        String entityNames = entityName;
        String columnKey = "key1=value1,key2=value2";
        int returnType = 0;
        int activeTime = 0;
        int pageSize = 10;
        int pageIndex = 1;

        client.queryEntityList(serviceId, entityNames, columnKey, returnType, activeTime, pageSize, pageIndex,
                entityListener);
    }

    /**
     * 获取IMEI码
     *
     * @param context
     * @return
     */
    public static String getImei(Context context) {
        // Callers get the literal "NULL" when the lookup throws, for example when phone-state
        // permission is missing.
        String imei = "NULL";
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            System.out.println("获取IMEI码失败");
            imei = "NULL";
        }
        return imei;
    }



    /**
     * 初始化OnTrackListener
     */
    private void initOnTrackListener() {

        // Track callbacks: history results feed showHistoryTrack, distance results update
        // mMileager, and failures still push the last known mileage out as final.
        trackListener = new OnTrackListener() {

            // 请求失败回调接口
            @Override
            public void onRequestFailedCallback(String arg0) {
                TrackApplication.showMessage("track请求失败回调接口消息 : " + arg0);
                LogUtil.e(TAG, "track请求失败回调接口消息 : " + arg0);

                // Each failure is logged to its own hourly file and to the interim-mileage file
                // with the mileage that stands.
                requestSuccessAble = false;
                String curTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
                String dt = (String) DateFormat.format("yyyyMMddHH", System.currentTimeMillis());
                WriteReadFile.WriteFile(requestFailedFileName + dt + ".txt", TAG + " :[回调数据失败--onRequestFailedCallback()："+"]    "+ arg0 + "  " +curTime +"\n");

                LogUtil.i(TAG, "结束服务 后的  里程："+"**onRequestFailedCallback***lastMileageAble = true *******无里程状态，trace = null," + "**** *** mMileager:  " + mMileager);
                LogUtil.e(TAG, "结束服务 后的  里程："+"**sonRequestFailedCallback***lastMileageAble = true *******无里程状态，trace = null," + "******** mMileager:  " + mMileager);
                WriteReadFile.WriteFile(interimMileageFileName + dt + ".txt", TAG + " :onRequestFailedCallback里程异常[结束服务 后的  里程："+"]    "+ mMileager + "   ," +curTime +"\n");


                // After "end", a failed query still sends the last stored mileage as final.
                updateLastMileage();
            }

            // 查询轨迹回调接口
            @Override
            public void onQueryHistoryTrackCallback(String arg0) {
                // A history result marks the request as successful before it is parsed.
                super.onQueryHistoryTrackCallback(arg0);
                LogUtil.e(TAG, "===============查询历史轨迹回调接口======");
                requestSuccessAble = true;
                // 解析轨迹点
                showHistoryTrack(arg0);
            }

            @Override
            public void onQueryDistanceCallback(String s) {
                // 解析出的里程（米）存入 mMileager，结束后作为最后的里程发送；解析不了时沿用上次的里程
                HistoryTrackData distanceData = GsonService.parseJson(s, HistoryTrackData.class);
                // Only status 0 replaces mMileager; any other reply keeps the previous distance.
                if (distanceData != null && distanceData.getStatus() == 0) {
                    mMileager = distanceData.distance;
                }
                // Metres become kilometres rounded to 2 places: 12345.6 m gives 12.3456,
                // round(1234.56) = 1235, so 12.35 is broadcast.
                double mileager = convert(mMileager / 1000);
                // 发送广播显示当前公里数
                Intent in = new Intent(BroadCastActionUtil.CurrentMileage);
                in.putExtra("mMileage", mileager);
                mContext.sendBroadcast(in);
                LogUtil.i(TAG, "发送广播： 当前里程：  " + mileager + "   --------**-------**---------------------------**--------------");
                LogUtil.e(TAG, "发送广播： 当前里程：  " + mileager + "   --------**-------**---------------------------**--------------");

                String curTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
                String dt = (String) DateFormat.format("yyyyMMddHH", System.currentTimeMillis());

                // The final broadcast carries raw metres in mMileager, while the CurrentMileage
                // broadcast above carries rounded kilometres.
                updateLastMileage();

                WriteReadFile.WriteFile(mileageFileName + dt + ".txt", TAG + " :[当前总里程：--onQueryDistanceCallback()："+"]    "+curTime + "总里程： " + mileager + "\n");
                WriteReadFile.WriteFile(interimMileageFileName + dt + ".txt", TAG + " :[结束服务  前的  里程："+"]    "+mMileager + "   ," +curTime +"\n");


                new DecimalFormat("#.0");//保留1位小数
            }

            @Override
            public Map<String, String> onTrackAttrCallback() {

                String curTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
                String dt = (String) DateFormat.format("yyyyMMddHH", System.currentTimeMillis());
                WriteReadFile.WriteFile(trackQueryFileName + dt + ".txt", TAG + " :[回调数据--onTrackAttrCallback()："+"]    "+curTime +"\n");
                LogUtil.e(TAG, ""+TAG + " :[回调数据 ***onTrackAttrCallback() ："+"]    "+curTime);
                return null;
            }


        };
    }

    private String mileageFileName = "zqMileage";
    /**
     * Last known distance in metres, starting at 0; it is shared by the distance and history
     * callbacks and read by the timer and the final broadcast.
     */
    private double mMileager = 0;
    /**
     * 调用轨迹查询方法查询轨迹
     */
    private void queryProcessedHistoryTrack() {
        LogUtil.e(TAG, "查询纠偏后的里程*****************");
        int isProcessed = 1;				//是否进行 绿化和纠偏处理 1 0

        //没有开始时间时不查询
        if(startTime==0){
            return;
        }

        if(endTime==0){
            endTime = (int) (System.currentTimeMillis() / 1000);
        }
        LogUtil.e(TAG, "queryProcessedHistoryTrack 开始时间：startTime:   "+ startTime +"  结束时间 endTime：  "+ endTime );
        int pageSize = 2;
        int pageIndex = 1;
        client.queryProcessedHistoryTrack(serviceId, entityName,simpleReturn,isProcessed, startTime, endTime, pageSize, pageIndex, trackListener);

        String curTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        String dt = (String) DateFormat.format("yyyyMMddHH", System.currentTimeMillis());
        WriteReadFile.WriteFile(queryParamsFileName + dt + ".txt", TAG + " :[查询里程参数："+"]"+"serviceId:   "+ serviceId +" ,  " +",entityName: "+entityName+ "  ,simpleReturn:" + simpleReturn + " ,isProcessed: "+ isProcessed+ " ,startTime: "+ startTime + "  ,endTime: " + endTime +"  ,pageSize: "+pageSize +"  ,pageIndex: " + pageIndex+" "+curTime+"\n");
        LogUtil.i(TAG, "-------------------==================================================");
        LogUtil.i(TAG, "-------------------==================================================");
        LogUtil.i(TAG, "-------------------==================================================");
        LogUtil.i(TAG, "-------------------==================================================");
        LogUtil.e(TAG, " :[查询里程参数："+"]"+"serviceId:   "+ serviceId +" ,  " +",entityName: "+entityName+ "  ,simpleReturn:" + simpleReturn + " ,isProcessed: "+ isProcessed+ " ,startTime: "+ startTime + "  ,endTime: " + endTime +"  ,pageSize: "+pageSize +"  ,pageIndex: " + pageIndex+"\n");
    }

    /**
     * 解析轨迹点
     */
    private void showHistoryTrack(String historyTrack) {
        LogUtil.e(TAG, "********外面  showHistoryTrack(String historyTrack)历史轨迹数据   historyTrack:  "+ historyTrack);
        HistoryTrackData historyTrackData = GsonService.parseJson(historyTrack, HistoryTrackData.class);
        LogUtil.e(TAG, "****** historyTrackData:  "+ historyTrackData);

        if (historyTrackData != null) {
            LogUtil.e(TAG, "********外面  showHistoryTrack(String historyTrack)历史轨迹数据： 总里程： "+ historyTrackData.distance +" ,   ,historyTrackData.getStatus():"+historyTrackData.getStatus());
        }
        double mileager = 0;
        List<LatLng> latLngList = new ArrayList<LatLng>();

        if (historyTrackData != null && historyTrackData.getStatus() == 0) {
            LogUtil.e(TAG, "******：进入判断内部    当前里程：  "+ historyTrackData.distance );

            // Points are copied only when the list is present; a reply without points still
            // updates the mileage.
            if (historyTrackData.getListPoints() != null) {
                latLngList.addAll(historyTrackData.getListPoints());
                LogUtil.e(TAG, "******：进入判断内部historyTrackData.getListPoints()：  "+ historyTrackData.getListPoints());
            }

            LogUtil.e(TAG, "********内部  showHistoryTrack(String historyTrack)历史轨迹数据： 总里程： "+ historyTrackData.distance +" ,   ,historyTrackData.getStatus():"+historyTrackData.getStatus());

            mMileager = historyTrackData.distance;

            mileager = convert(mMileager / 1000);

            Intent in = new Intent(BroadCastActionUtil.CurrentMileage);
            in.putExtra("mMileage", mileager);
            mContext.sendBroadcast(in);
            LogUtil.i(TAG, "发送广播： 当前里程：  " + mileager + "   --------**-------**---------------------------**--------------");
            LogUtil.e(TAG, "发送广播： 当前里程：  " + mileager + "   --------**-------**---------------------------**--------------");

            String curTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
            String dt = (String) DateFormat.format("yyyyMMddHH", System.currentTimeMillis());

            updateLastMileage();

            WriteReadFile.WriteFile(mileageFileName + dt + ".txt", TAG + " :[当前总里程：--showHistoryTrack()："+"]    "+curTime + "总里程： " + mileager + "\n");
            WriteReadFile.WriteFile(interimMileageFileName + dt + ".txt", TAG + " :[结束服务  前的  里程："+"]    "+mMileager + "   ," +curTime +"\n");


        }else{
            String curTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
            String dt = (String) DateFormat.format("yyyyMMddHH", System.currentTimeMillis());
            LogUtil.i(TAG, "无里程 ,--结束服务 后的  里程："+"**showHistoryTrack***lastMileageAble = true *******无里程状态，trace = null," + "**** *** mMileager:  " + mMileager);
            LogUtil.e(TAG, "无里程 ,--结束服务 后的  里程："+"**showHistoryTrack***lastMileageAble = true *******无里程状态，trace = null," + "******** mMileager:  " + mMileager);
            WriteReadFile.WriteFile(interimMileageFileName + dt + ".txt", TAG + " :showHistoryTrack里程异常[结束服务 后的  里程："+"]    "+ mMileager + "   ," +curTime +"\n");

            updateLastMileage();
        }
    }

    /**
     * Rounds half up to 2 decimals through a long. For example, 3.14159 gives 314, so 3.14; 2.675
     * gives 267.49999… in binary floating point, which rounds to 267, so 2.67.
     */
    public static double convert(double value) {
        long l1 = Math.round(value * 100); //四舍五入
        return (double) l1 / 100;
    }


    private String interimMileageFileName = "zqMileageOverFalse";

    //结束服务后,发送最后的里程
    private void updateLastMileage(){

        if (lastMileageAble) {
            LogUtil.i(TAG, "****** *****发送结束时的里程******updateLastMileage()***" + " mMileager:  " + mMileager);
            LogUtil.e(TAG, "****** *****发送结束时的里程******updateLastMileage()***" + " mMileager:  " + mMileager);
            Intent intent = new Intent(BroadCastActionUtil.EndServiceAction);
            // 附加信息
            intent.putExtra("mMileage", mMileager);
            mContext.sendBroadcast(intent);

            String curTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
            String dt = (String) DateFormat.format("yyyyMMddHH", System.currentTimeMillis());
            WriteReadFile.WriteFile(finalMileageFileName + dt + ".txt", TAG + " :[结束服务 后的  里程："+"]    "+ mMileager + "   ," +curTime +"\n");

        }
    }

    private String finalMileageFileName = "zqMileageOverTrue";

    /**
     * 当监听结束，里面的数据全部为空的时候，需要重新初始化所有对象
     */
    private void restartListener(){

        if(client == null){
            LogUtil.i(TAG, "******重新初始化client*****");
            // 初始化轨迹服务客户端
            client = new LBSTraceClient(mContext);
            //服务端定位模式
            client.setLocationMode(LocationMode.High_Accuracy);

            // 初始化entity标识
            entityName =  String.valueOf(OrderData.orderId);
        }
        if(trace == null ){
            LogUtil.i(TAG, "******重新初始化trace*****");
            // 初始化轨迹服务
            trace = new Trace(mContext,serviceId,entityName, traceType);
        }
        if(entityListener == null){
            LogUtil.i(TAG, "******重新初始化entityListener*****");
            initOnEntityListener();
        }
        if(startTraceListener == null){
            LogUtil.i(TAG, "******重新初始化startTraceListener*****");
            initOnStartTraceListener();
        }
        if(trackListener == null){
            LogUtil.i(TAG, "******重新初始化trackListener*****");
            initOnTrackListener();
        }

    }

    /**
     * Number of "end" commands seen by this instance; it is never reset here.
     */
    private int endCount = 0;
    /**
     * Timers for the 10-second mileage refresh and the 15-second location check; StopTimer cancels
     * and nulls both.
     */
    private Timer mTimer = null;
    private Timer mTimerGPS = null;

    /**
     * Initial task, so Refresh only builds a new one after StopTimer has nulled it; its body
     * matches the one built there.
     */
    private TimerTask refreshTimeTask = new TimerTask() {
        @Override
        public void run() {
            if(MonitorService.isRunning && isRefresh) {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Initial location-check task, rebuilt by RefreshGPS after StopTimer.
     */
    private TimerTask refreshTimeTaskGPS = new TimerTask() {
        @Override
        public void run() {

                Message msg = new Message();
                msg.what = 3;
                mHandler.sendMessage(msg);
            }


    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * object must be built on a thread that has a Looper, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sends the previous kilometres at once, repairs missing pieces, stretches the
                // window to now and queries; the new result is broadcast again from
                // showHistoryTrack.
                case 1://开启循环,每10秒执行一次

                    // 发送广播显示当前公里数（上次查到的里程，下面的查询再发新的）
                    Intent in = new Intent(BroadCastActionUtil.CurrentMileage);
                    double mileager = convert(mMileager / 1000);
                    in.putExtra("mMileage", mileager);
                    mContext.sendBroadcast(in);
                    LogUtil.e(TAG, "--- ***   发送广播 到 当前订单  *** ---");
                    restartListener();
                    endTime = (int) (System.currentTimeMillis() / 1000);
                    simpleReturn = 0;
                    queryProcessedHistoryTrack();
                    break;
                // initService only fetches the LocationManager if it is null, so a manager cleared
                // by unregisterReceiver is fetched again on the next tick.
                case 3://开启循环查看GPS鹰眼服务状态
                    initService();
                    LogUtil.e(TAG,"检测鹰眼服务状态，是否服务中："+ServiceUtil.checkServiceStatus(mContext,MonitorService.class.getName()));//是否正在运行

                    break;
            }

        }
    };


    /**
     * 注销service
     */
    private void unregisterReceiver() {
        // Removes MyReceiver so later start/end commands no longer reach this instance, then
        // destroys the client and drops the managers. The timers are left to StopTimer.
        if(myReceiver!=null){
            mContext.unregisterReceiver(myReceiver);
            myReceiver = null;
        }

        if(client!=null){
            client.onDestroy();
        }
        if(mConnectivityManager!=null){
            mConnectivityManager = null;
            LogUtil.i(TAG, "******   关闭网络连接服务");
        }
        if(locationManager!=null){
            locationManager =null;
            LogUtil.i(TAG, "******   关闭定位服务");
        }
    }

    /**
     * Clears both flags, then cancels and nulls both timers and tasks, so Refresh and RefreshGPS
     * build fresh ones next time.
     */
    private void StopTimer() {

        LogUtil.i(TAG, "******停止 stopTimer()*****");
        LogUtil.e(TAG, "******停止 stopTimer()*****");

        isRefresh = false;
        lastMileageAble = false;
        //永远只有一个  定时器  执行任务
        if(mTimer!=null){
            mTimer.cancel();
            mTimer = null;
        }
        if(refreshTimeTask!=null){
            refreshTimeTask.cancel();
            refreshTimeTask = null;
        }
        if(mTimerGPS!=null){
            mTimerGPS.cancel();
            mTimerGPS = null;
        }
        if(refreshTimeTaskGPS!=null){
            refreshTimeTaskGPS.cancel();
            refreshTimeTaskGPS = null;
        }


    }

    /**
     * Upper edge of the current speed band, used only in the interval log.
     */
    private int speedThreshold = 0;

    /**
     * 屏幕状态监听器
     */
    private PowerReceiver powerReceiver = new PowerReceiver();



    //保存,开启时的时间,避免时间为0,重启采集数据后找不到时间,
    private void saveStartTime(int startTime){

        // commit writes synchronously, so the saved start is stored before the trace begins.
        SharedPreferences sp = mContext.getSharedPreferences("BaiDuYingYan_ZQZC", Context.MODE_PRIVATE);
        sp.edit().putInt("startTime",startTime).commit();

        LogUtil.i(TAG, "***保存 开始时间：*********："+ "  startTime:  " + startTime +"-----------------------------------");
        LogUtil.e(TAG, "***保存 开始时间：*********："+ "  startTime:  " + startTime +"-----------------------------------");
    }

    //初始化获取,开启时的时间,保证不为0
    private void getStartTime(){
        // Returns 0 when nothing was saved, which queryProcessedHistoryTrack treats as "no start
        // yet".
        SharedPreferences sp = mContext.getSharedPreferences("BaiDuYingYan_ZQZC", Context.MODE_PRIVATE);
        startTime = sp.getInt("startTime",0);
        LogUtil.i(TAG, "***初始化 开始时间：*******："+ "  startTime:  " + startTime );
        LogUtil.e(TAG, "***初始化 开始时间：*******："+ "  startTime:  " + startTime );
    }


    //--------------------- 定位相关代码-----------------------




    /**
     * 提示打开GPS
     */
    public void openGPSDialog()
    {
        boolean isOpen = gpsEnable();
        if(isOpen)
        {

        }

    }


    /**
     * Inflates the GPS layout and wires its confirm view to mOnClickListener; the dialog is built
     * here but not shown.
     */
    private void createDialog2()
    {
        View layout = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.extended_gps_dialog, null);
        mNameTv = (TextView) layout.findViewById(R.id.name_tv);
        mConfirm =  (TextView) layout.findViewById(R.id.confirm);
        mConfirm.setOnClickListener(mOnClickListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout);
        gpsDialog = builder.create();

    }



    /**
     * Set only by openWIFI and read by getWifiState, so openWIFI must run before getWifiState.
     */
    private ConnectivityManager mConnectivityManager = null;
    private LocationManager locationManager = null;


    //开启设置GPS部分
    public void createDialog()
    {

        // A prompt that is already showing blocks a second one; when GPS is off, a prompt with two
        // buttons is built.
        if (ad != null && ad.getIsShow()) {
            return;
        }
        boolean isOpen = gpsEnable();
        if(isOpen){

        }else{
            //未开启,跳转页面
            LogUtil.e(TAG, "弹出打开GPS的 dialog");
            ad = new AlertDialogBase(mContext, false);
            ad.setTitle(R.string.order_gps_dialog);
            ad.setMessage(R.string.order_gps_dialog_message);
            ad.setTextVisible(true, R.color.color_333333, true,
                    R.color.color_007AFF);
            ad.setOkBtn("知道了", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    clearAD();
                }
            });
            ad.setOkBtnPhone("前往设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // FLAG_ACTIVITY_NEW_TASK is required because mContext may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                    ad.dismiss();
                    clearAD();
                }
            });
        }

    }


    /**
     * Dropping the reference lets createDialog build a new prompt next time.
     */
    private void clearAD() {
        if (ad != null) {
            ad = null;
        }
    }


    /**
     * The confirm view opens location settings, closes gpsDialog and turns Wi-Fi on if it is off.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    gpsDialog.setCancelable(true);
                    gpsDialog.cancel();
                    if (!getWifiState()) {
                        wifiManager.setWifiEnabled(true);
                    }

                    break;

                default:
                    break;
            }

        }
    };

    //初始化服务
    private void initService() {
        //使用GPS定位
        if(locationManager == null){
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            LogUtil.i(TAG, "****** 定位服务 开启 ");

        }

    }

    /**
     * Sets mConnectivityManager before getWifiState reads it, then enables Wi-Fi if it is off.
     */
    public void openWIFI() {
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!getWifiState()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Needs locationManager, so initService must have run first.
     */
    public boolean gpsEnable() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Refreshes wifiManager, stores the Wi-Fi network state in state, and returns whether Wi-Fi is
     * enabled.
     */
    public boolean getWifiState() {
      wifiManager= (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        state = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // 打开状态

        return wifiManager.isWifiEnabled();
    }

//---------------------------end 定位相关代码-------------------------------


    //计算总里程是显示框,因为时间长,所以做个提示
    private AlertDialog dialogMsg;
    /**
     * true builds and shows a fresh prompt, sized 1000 x 300 px, only when none is showing; false
     * cancels the existing one if any.
     */
    public void showMessageDialog(boolean show) {
        if (show) {
            if (dialogMsg == null || !dialogMsg.isShowing()) {
                createMsgDialog();
                dialogMsg.setCanceledOnTouchOutside(true);
                dialogMsg.show();

                WindowManager.LayoutParams params = dialogMsg.getWindow().getAttributes();
                params.width = 1000;
                params.height = 300;
                dialogMsg.getWindow().setAttributes(params);
            }

        }else {
            if(dialogMsg != null){
                dialogMsg.cancel();
            }
        }

    }
    private void createMsgDialog() {
        // Shown while the total mileage is being computed; a new one is built on each show.
        dialogMsg = new AlertDialog.Builder(mContext).setMessage("正在计算总里程，请稍等...").create();
    }





}
