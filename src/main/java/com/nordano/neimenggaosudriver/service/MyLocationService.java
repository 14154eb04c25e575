/*
 * Runs as a foreground service that keeps Baidu location fixes coming every 5 seconds, tracks the
 * device heading, and uploads the latest position and heading to the server. onStartCommand posts
 * the notification and starts both sources. The location listener stores each fix in the
 * coordinate fields and starts a 20-second timer on the first usable fix. The timer thread reads
 * those fields and sends an HTTP request, and the reply goes to mHandler for parsing. onDestroy
 * stops the timer, the sensor, the latest request and the location client.
 */
package com.nordano.neimenggaosudriver.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.trackutils.BroadCastActionUtil;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;
import com.nordano.neimenggaosudriver.widget.MyOrientationListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLocationService extends Service {

    public static final String TAG = MyLocationService.class.getSimpleName();
    /**
     * Set in onCreate, so getInstance returns null until the system has created the service.
     */
    private static MyLocationService mInstance; // 实例对象
    private LocationClient locationClient; // 定位类
    public MyLocationListener myListener = new MyLocationListener(); // 定位类监听器

    /**
     * Message code that selects mHandler's mileage broadcast branch; upload replies use the
     * literal code 5 instead.
     */
    private final int kUpdateTrackPoint = 1;
    private final int kUpdateDriverPoint = 2;
    private String mEntityOrderId; // 订单编号
    private final String kCoordinatesTypeBd09ll = "bd09ll"; // 百度坐标类型
    /**
     * Milliseconds between location fixes; with the 20-second upload timer about four fixes arrive
     * per upload, and only the latest one is sent.
     */
    private final int kLocationInterval = 5000; // 地理位置变化 间隔
    private static final int NOTIFICATION_ID = 1; // 后台运行 标识

    private double mPrevLatitude = 0.000000; // 上一个纬度
    private double mPrevLongitude = 0.000000; //  上一个经度
    private String mCurrentCity = null; // 当前城市
    private Timer mTimer; // 上传 坐标定时器
    /**
     * Only a flag toggled by start and end; it does not show whether onStartCommand has run.
     */
    private boolean mIsStarted = false; // 服务是否已开启
    /**
     * Latest fix, written by the location listener and read on the timer thread; it stays 0 until
     * the first fix, and the upload task treats 0 as no position.
     */
    private double mLatitude = 0.000000;
    private double mLongitude = 0.000000;
    /**
     * Cleared after the first fix with usable coordinates, so the upload timer is started at most
     * once per service instance.
     */
    private boolean isFirsrLocation = true; // 是否是第一次定位
    private MyOrientationListener myOrientationListener = null;
    /**
     * Heading rounded to two decimals by the orientation listener and sent as facing with each
     * upload; it is 0 until the sensor reports.
     */
    private double mDirection;
    private double mDistance;
    /**
     * Most recent upload request, kept so onDestroy can cancel it; each timer tick overwrites it.
     */
    private Call mTimerCall = null;

    /**
     * Static, so getPermission can report the result of the latest fix without the instance; false
     * until a fix arrives.
     */
    private static boolean locAble = false; // 是否位置可用（即是否有gps信号）

    public static MyLocationService getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        mInstance = this;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Only stores the order id; the upload request does not include it.
     */
    public void setEntityOrderId(String entityOrderId) {
        mEntityOrderId = entityOrderId;
    }

    // 标记服务已开启
    public void start() {
        mIsStarted = true;
    }

    // 标记服务已结束
    public void end() {
        mIsStarted = false;
    }

    public boolean isServiceStarted() {
        return mIsStarted;
    }


    /**
     * City from the latest fix, null until a fix carrying address data arrives.
     */
    public String getCurrentCity() {
        return mCurrentCity;
    }

    public void setCurrentCity(String mCurrentCity) {
        this.mCurrentCity = mCurrentCity;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }


    //　百度 定位类监听器
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null deliveries are ignored and leave the previous coordinates in place.
            if (location != null) {
                //获取纬度信息
                setLatitude(location.getLatitude());
                //获取经度信息
                setLongitude(location.getLongitude());

                double lat = location.getLatitude();
                double lon = location.getLongitude();

                // A fix is usable unless either coordinate is 0 or Double.MIN_VALUE; for example,
                // lat 40.8 with lon 0 gives false. The raw values are stored above in every case,
                // so the getters can return 0 after such a fix.
                locAble = true;
                if (lat == 0 || lon == 0 || lat == Double.MIN_VALUE || lon == Double.MIN_VALUE) {
                    locAble = false;
                }

                setCurrentCity(location.getCity());
                // Waits for a usable fix so the first timer tick, which runs at once, has a real
                // position to send.
                if (isFirsrLocation) { // 首次有效定位后开启定时上传坐标
                    if (locAble) {
                        uploadOrdinates();

                        isFirsrLocation = false;
                    }
                }
                LogUtil.i(TAG, "******  lat:  " + lat + "  ,lon:  " + lon);
            }

        }

        public void onReceivePoi(BDLocation location) {
        }
    }



    // 根据位置变化情况   发送广播给页面上显示
    private Handler mHandler = new Handler() {

        // The handler is built with the no-argument constructor while the service object is being
        // constructed, so it uses that thread's looper, the main thread for a service.
        // super.dispatchMessage runs first, then the switch acts on the code.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case kUpdateTrackPoint:
                    try {
                        // msg.obj must be a JSON string holding O_MILEAGE and O_LENGTH. An empty
                        // string sends nothing, and a missing key or bad JSON is caught below, so
                        // no broadcast goes out.
                        if (!msg.obj.equals("")) {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            // Receivers of CurrentTimeAction get both values as the string extras
                            // mMileage and mTimeLength.
                            Intent in = new Intent(BroadCastActionUtil.CurrentTimeAction);
                            in.putExtra("mMileage", jsonObject.getString("O_MILEAGE"));
                            in.putExtra("mTimeLength", jsonObject.getString("O_LENGTH"));
                            sendBroadcast(in);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 5: // 发送位置
                    // Body of an upload reply posted by the timer's callback; a body that is not
                    // JSON only prints a stack trace.
                    String result = (String) msg.obj;
                    LogUtil.e(TAG, "上传坐标" + result);
                    try {
                        JSONObject root = new JSONObject(result);
                        root.optInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    // 初始化百度定位
    private void getLocationLatLng() {
        // The null check makes repeated onStartCommand calls reuse one client instead of
        // registering a second listener.
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext());
            locationClient.registerLocationListener(myListener); // 注册监听器
            locationClient.setLocOption(getLocationClientOption()); // 配置定位sdk的各种参数：
            locationClient.start(); // 开启定位
        }
    }

    // 配置定位sdk的各种参数
    private LocationClientOption getLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType(kCoordinatesTypeBd09ll); // 设置坐标类型：返回国测局经纬度坐标系 ：gcj02；返回百度墨卡托坐标系 ：bd09；返回百度经纬度坐标系 ：bd09ll(默认值)
        option.setScanSpan(kLocationInterval); // 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
        // Address data is what lets each fix carry the city that the listener stores through
        // setCurrentCity.
        option.setIsNeedAddress(true); // 设置是否需要地址信息，默认为无地址
        return option;
    }

    // 初始化【陀飞螺仪】
    private void initOritationListener() {
        // Guarded like the location client, so repeated starts keep a single sensor listener.
        if (myOrientationListener == null) {
            myOrientationListener = new MyOrientationListener(getApplicationContext());
            myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
                @Override
                public void onOrientationChanged(float x) {
                    // Rounds to two decimals with a US '.' separator so parseDouble can read the
                    // result in any device locale; for example, 123.4567 becomes 123.46.
                    DecimalFormat fnum = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
                    mDirection = Double.parseDouble(fnum.format(x));
                }
            });
            myOrientationListener.start(); // 开启陀螺仪
        }
    }


    // 每20秒上传一次坐标到服务器
    private void uploadOrdinates() {
        // The null check keeps a single Timer. A delay of 0 and a period of 20 * 1000 run the
        // first upload at once and then every 20000 ms on the Timer's own thread.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Skips the tick while no latitude has been stored, so no request is sent with
                    // the initial 0 coordinates.
                    if (getLatitude() != 0 && getLatitude() != Double.MIN_VALUE) {
                        StringBuilder urlBuilder = new StringBuilder(50);
                        String url = urlBuilder
                                .append(UrlUtil.URL)
                                .append("Driver/UploadOrdinates")
                                .toString();
                        // Request fields are lng and lat from the latest fix and facing from the
                        // orientation sensor.
                        HashMap<String, Object> parames = new HashMap<>();
                        parames.put("lng", getLongitude());
                        parames.put("lat", getLatitude());
                        parames.put("facing", mDirection);

                        LogUtil.e(TAG, "上传坐标parames: " + parames);

                        // A failed request is dropped without retry; the next tick sends a fresh
                        // position.
                        mTimerCall = OkHttpUtils.enqueue(url, parames,
                                new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // The body is read inside the callback and only the
                                        // resulting string is posted to mHandler as code 5, so
                                        // parsing happens on the handler's thread.
                                        String result = response.body().string();

                                        LogUtil.e(TAG, "上传坐标 response:  " + response.toString());

                                        Message message = Message.obtain();
                                        message.what = 5;
                                        message.obj = result;
                                        mHandler.sendMessage(message);
                                    }
                                });
                    }
                }
            }, 0, 20 * 1000);
        }
    }

    // 后台运行 服务
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start call posts the foreground notification again, then starts location and
        // orientation, both of which skip setup if already running. Returning super keeps the
        // default Service restart behaviour.
        setNotification();

        getLocationLatLng();// 开启定位
        initOritationListener();
        return super.onStartCommand(intent, flags, startId);
    }

    // 设置前台服务通知
    private void setNotification() {
        // 第一步：获取通知管理器
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // 第二步：通过Builder实例化Notification.
        // 为了避免设备兼容性问题，使用做了向下兼容.

        int i = (int) System.currentTimeMillis();
        Bitmap LargeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo96);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        String appName = getResources().getString(R.string.app_name);
        builder.setLargeIcon(LargeBitmap)
                .setSmallIcon(R.drawable.logo96)
                .setTicker(appName)
                .setContentTitle(appName)
                .setContentText("正在后台运行");
        // A fixed NOTIFICATION_ID means repeated calls replace the same notification instead of
        // adding new ones, and startForeground keeps the service in the foreground while it tracks
        // location.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Reports whether the latest fix had usable coordinates, not whether a permission was granted;
     * false before any fix.
     */
    public static boolean getPermission() {
        return locAble;
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so no further tick can start a request after the latest one
        // is cancelled below.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (myOrientationListener != null) {
            myOrientationListener.stop();
            myOrientationListener = null;
        }

        // Cancels only the most recent upload request, the one stored by the last timer tick.
        if (mTimerCall != null) {
            mTimerCall.cancel();
            mTimerCall = null;
        }

        // Stopping the client ends the periodic fixes delivered to myListener.
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        super.onDestroy();
    }

}
