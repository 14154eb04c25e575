/*
 * Acts as the splash screen that decides where a driver lands after launch. onStart asks for
 * phone-state and coarse-location permission, and a grant runs doWhat. doWhat waits three seconds,
 * then compares the stored version name with the installed one. A changed version records the new
 * name and fetches guide images for GuideActivity. An unchanged one fetches or reads cached common
 * info, shows the ad for three seconds and hands over to isLogin. isLogin either opens
 * LoginActivity or, after a storage-permission check, logs in silently with the saved phone and
 * password and opens MainActivity. The pending runnables on mHandler and the calls held in mCall
 * and mGuideCall are shared state that onDestroy clears.
 */
package com.nordano.neimenggaosudriver.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.CommonInfoBean;
import com.nordano.neimenggaosudriver.bean.UseInfoBean;
import com.nordano.neimenggaosudriver.config.Configs;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.jpush.MyApplication;
import com.nordano.neimenggaosudriver.loginstatue.DriverWorkState;
import com.nordano.neimenggaosudriver.loginstatue.LoginStatue;
import com.nordano.neimenggaosudriver.loginstatue.UserStatueManage;
import com.nordano.neimenggaosudriver.utils.AppUtils;
import com.nordano.neimenggaosudriver.utils.DeviceInfoUtil;
import com.nordano.neimenggaosudriver.utils.ImageLoaderUtil;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;
import com.nordano.neimenggaosudriver.utils.RelLoginDialogUtil;
import com.nordano.neimenggaosudriver.utils.SPUtils;
import com.nordano.neimenggaosudriver.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends BaseActivity2 {
    private String TAG = LaunchActivity.class.getSimpleName();
    /**
     * Set by doWhat just before mRunnable is posted; mRunnable reads both, so it must only be
     * posted from doWhat.
     */
    private String oldVersion;
    private String currentVersion;
    /**
     * Both this field and mContext point at this activity once onCreate has run as task root.
     */
    private AppCompatActivity mActivity;
    private Context mContext;
    private ImageView mGifImageView;
    private ImageView mAdImageView;
    /**
     * Created with the activity on the main thread, so the delayed runnables below run on the UI
     * thread and may touch views directly.
     */
    private Handler mHandler = new Handler();
    /**
     * Runs when the splash delay ends. With a changed version it stores the current name first, so
     * the next launch takes the ad path even if the guide fetch fails.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!oldVersion.equals(currentVersion)) {
                SPUtils.put(mActivity, "oldVersion", currentVersion);
                getGuidePicture();
            } else {
                showAD();
            }
        }
    };
    /**
     * Runs three seconds after an ad image is shown. It records the version name again, then goes
     * to LoginActivity when the network check fails, or to isLogin otherwise.
     */
    private Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            SPUtils.put(LaunchActivity.this, "oldVersion", AppUtils.getVersionName(LaunchActivity.this));
            if (!NetUtils.checkNetworkInfo(mContext)) {
                //无网络，直接跳转到 登录页
                startActivity(new Intent(mContext, LoginActivity.class));
                LogUtil.e(TAG, "无网络，直接跳转到 登录页。");
                mAdImageView.setVisibility(View.GONE);
            } else {
                isLogin();
            }
        }
    };

    /**
     * Holds the latest request from getAD, login or GetCommonInfo; each new request replaces the
     * reference, so onDestroy cancels only the most recent one.
     */
    private Call mCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the base class's status bar tint and goes full screen, so the splash image
        // covers the whole display.
        mTintManager.setStatusBarTintEnabled(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When another activity already roots this task, the launch just finishes. Android then
        // skips onStart, so no permission request, timer or request is started.
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.launch_activity);
            mActivity = this;
            mContext = this;

            // Exposes this instance through a static field.
            mStaticActivity = this;

            mActivity = this;
            mContext = this;

            // Both status keys are dropped on every launch, so later screens start without a login
            // or work status left from the previous run.
            if (SPUtils.contains(mActivity, "driverLoginStatus")) {
                SPUtils.remove(mActivity, "driverLoginStatus");
            }
            if (SPUtils.contains(mActivity, "driverWorkStatus")) {
                SPUtils.remove(mActivity, "driverWorkStatus");
            }
            initJpush(); //清空极光推送的别名和tag
            mAdImageView = (ImageView) findViewById(R.id.launchActivity_ad);
            // The ad view stays hidden until an ad URL is known; meanwhile the gif is brought to
            // the front and plays.
            mAdImageView.setVisibility(View.GONE);
            mGifImageView = (ImageView) findViewById(R.id.launchActivity_gif);
            mGifImageView.bringToFront();
            // The static launch image is a placeholder shown until the gif has decoded.
            Glide.with(mActivity).load(R.drawable.icon_launch2seconds).asGif().placeholder(R.drawable.icon_launch1).into(mGifImageView);
            if (NetUtils.checkNetworkInfo(mActivity)) {//每次进应用都清理缓存的磁盘。
                //在子线程中执行清除磁盘缓存的操作。
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Glide's clearDiskCache must run off the main thread, hence the bare
                        // background thread.
                        Glide.get(mActivity).clearDiskCache();
                    }
                }).start();
            }
        }
    }

    /**
     * Sends an empty alias and an empty tag set to JPush; the callback only logs code 0, and other
     * result codes are ignored.
     */
    private void initJpush() {
        Set<String> sets = new HashSet<>();
        JPushInterface.setAliasAndTags(getApplicationContext(), "", sets, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> set) {
                switch (code) {
                    case 0:
                        LogUtil.e("JPush", "LaunchActivity 空别名和tag设置success");
                        break;
                }
            }
        });

    }

    /**
     * Assigned in onCreate only when this activity is the task root.
     */
    public static LaunchActivity mStaticActivity;

    /**
     * A first press of Back finishes the activity, and the key is still passed on to the
     * superclass, whose result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 3秒后根据版本是否变化，进入引导页或广告页
     */
    private void doWhat() {
        // The empty default makes a fresh install compare "" with the version name, for example ""
        // against "2.1", which counts as a change and leads to the guide pages.
        oldVersion = (String) SPUtils.get(this, "oldVersion", "");
        currentVersion = AppUtils.getVersionName(this);
        mHandler.postDelayed(mRunnable, 3000);
    }

    /**
     * Online, the ad URL is fetched fresh; offline, a toast is shown and the common info saved by
     * an earlier checkVersionDeal is used instead.
     */
    private void showAD() {
        if (NetUtils.checkNetworkInfo(mActivity)) {
            getAD();
        } else {
            ToastUtil.showMessage(mContext, R.string.checkNet);
            cacheAD();
        }
    }

    private void cacheAD() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the common info that checkVersionDeal stored as JSON, so this works with
                // no network.
                String url = SPUtils.getCommonInfo(mActivity).getAdpage();
                LogUtil.e(TAG, "///广告页 的图片。:     url: " + url);
                // A cached URL shows the ad and schedules mRunnable2; with the network still down,
                // mRunnable2 then opens LoginActivity. No URL skips the ad and calls isLogin at
                // once.
                if (!TextUtils.isEmpty(url)) {
                    mGifImageView.setVisibility(View.GONE);
                    mAdImageView.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.setHeadPortrait3(url, mAdImageView, R.drawable.icon_launch1, R.drawable.icon_launch1);
                    mHandler.postDelayed(mRunnable2, 3000);
                } else {
                    isLogin();
                    LogUtil.e(TAG, "///广告页 的图片。:     url空 跳转到登录页 ");
                }
            }
        });
    }


    /**
     * Three outcomes: no saved user or an empty saved phone opens LoginActivity; a saved sign-out
     * flag also opens LoginActivity; otherwise the storage permission is checked and a silent
     * login follows. This activity is not finished on any of these paths.
     */
    private void isLogin() {//判断是否退出了，是否账户密码登录
        //是否登录了
        UseInfoBean useInfoBean = SPUtils.getUser(mActivity);
        if (useInfoBean != null) {
            String phone = SPUtils.getPhone(mContext);
            if (!TextUtils.isEmpty(phone)) {//记录的手机号不为 “”，说明之前登录成功过
                LogUtil.e(TAG, "签退状态，LoginOutState:  " + SPUtils.getLoginOutState(mContext) + "  。 (true:签退了，false:没签退)");
                if (SPUtils.getLoginOutState(mContext)) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    LogUtil.e(TAG, "上次签退了，要重新登录，跳转到 登录页 ");
                    mAdImageView.setVisibility(View.GONE);
                } else {
                    getPhoneStatusIMEIPermission();
                    LogUtil.e(TAG, "上次没有签退， 静默 登录 ，验证 帐号密码。");
                }
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
                LogUtil.e(TAG, "首次登录，跳转到 登录页。");
                mAdImageView.setVisibility(View.GONE);
            }
        } else {
            startActivity(new Intent(mContext, LoginActivity.class));
            LogUtil.e(TAG, "首次登录，跳转到 登录页。");
            mAdImageView.setVisibility(View.GONE);
        }

    }

    private void getAD() {
        // The request sends the version code and system type "1" without cookies, since no login
        // token may exist yet.
        String url = new StringBuilder(50).append(UrlUtil.URL).append("Driver/GetCommonInfo").toString();
        HashMap<String, Object> parames = new HashMap<>();
        parames.put("appversion", AppUtils.getVersionCode(mActivity));
        parames.put("systemtype", "1");
        LogUtil.e(TAG, "更新url: " + url);
        mCall = OkHttpUtils.enqueueWithNoCookie(url, parames, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLogin();
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                LogUtil.e(TAG, "版本控制 请求成功 response: " + response.toString());
                // The body is read on OkHttp's callback thread, because string() does blocking IO,
                // and only the text is passed to the UI thread.
                final String jsonResult = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkVersionDeal(jsonResult);
                    }
                });


            }
        });
    }

    /**
     * Any failure here, whether an empty body, a status other than 0 or a JSON error, ends in
     * isLogin, so the driver is never left on the splash screen by a bad reply.
     */
    private void checkVersionDeal(String jsonResult) {
        if (TextUtils.isEmpty(jsonResult)) {
            isLogin();
        } else {
            LogUtil.e(TAG, "版本控制: " + jsonResult);
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                int code = jsonObject.optInt("status");
                if (code == 0) {

                    /////////////////////  commoninfo  开始
                    JSONObject commoninfo = jsonObject.getJSONObject("commoninfo");


                    String version = commoninfo.optString("version");
                    String downloadhref = commoninfo.optString("downloadhref");
                    String adpage = commoninfo.optString("adpage");
                    LogUtil.e(TAG, "广告页 地址:" + adpage + "。");
                    String concact = commoninfo.optString("concact");
                    String releasetime = commoninfo.optString("releasetime");
                    String localreleasetime = commoninfo.optString("localreleasetime");
                    JSONArray array = commoninfo.getJSONArray("guidepage");
                    List<String> guidepage = new ArrayList<String>();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            guidepage.add((String) array.get(i));
                        }
                    }
                    /////////////////////  commoninfo  结束

                    CommonInfoBean commonInfoBean = new CommonInfoBean();
                    commonInfoBean.setVersion(version);
                    commonInfoBean.setDownloadhref(downloadhref);
                    commonInfoBean.setAdpage(adpage);
                    commonInfoBean.setConcact(concact);
                    commonInfoBean.setReleasetime(releasetime);
                    commonInfoBean.setLocalreleasetime(localreleasetime);
                    commonInfoBean.setGuidepage(guidepage);
                    // Stored as JSON so cacheAD can show the same ad later without a network.
                    String jsonStr = new Gson().toJson(commonInfoBean);
                    LogUtil.e(TAG, "jsonstr: " + jsonStr);
                    SPUtils.saveCommonInfo(mActivity, jsonStr);
                    // The ad is shown only for a non-empty URL that ImageLoaderUtil accepts as a
                    // picture; mRunnable2 then fires after the same three-second delay the splash
                    // uses.
                    if (!TextUtils.isEmpty(adpage) && ImageLoaderUtil.isPicture(adpage)) {
                        mGifImageView.setVisibility(View.GONE);
                        mAdImageView.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.setHeadPortrait3(adpage, mAdImageView, R.drawable.icon_launch1, R.drawable.icon_launch1);
                        mAdImageView.setVisibility(View.VISIBLE);
                        mAdImageView.bringToFront();

                        mHandler.postDelayed(mRunnable2, 3000);
                    } else {
                        isLogin();
                        LogUtil.e(TAG, "// 获取服务器 广告 链接  为 null。 ");

                    }

                } else {
                    LogUtil.e(TAG, "版本控制2: " + jsonResult);
                    isLogin();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "版本控制  e: " + e.toString());
                isLogin();
            }

        }
    }

    /**
     * Request code for the storage and phone-state group asked for before a silent login.
     */
    private static final int PERMISSION_W_EXTERN_STORAGE = 2;

    //  获取手机状态信息Permission
    private void getPhoneStatusIMEIPermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            login();
            LogUtil.e(TAG, "// 登录  Build.VERSION.SDK_INT<23 ");
        } else {
            // 检查该权限是否已经获取
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, PERMISSION_W_EXTERN_STORAGE);
            } else {
                LogUtil.e(TAG, " //登录  Build.VERSION.SDK_INT  > 23 ");
                //权限已经被授予，在这里直接写要执行的相应方法即可
                login();
            }
        }
    }


    /**
     * Without a network it shows a toast and opens LoginActivity. Otherwise it posts the saved
     * phone and password as a password login with device 1 and the device display, brand, model
     * and IMEI. The Callback receives the same credentials so it can save them next to the
     * returned token.
     */
    private void login() {
        if (!NetUtils.CheckNetwork(mContext)) {
            ToastUtil.showMessage(mContext, R.string.checkNet);
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            final String url = UrlUtil.URL + "Driver/Login";
            final String account = SPUtils.getPhone(mContext);
            final String password = SPUtils.getPassword(mContext);
            HashMap<String, Object> parames = new HashMap<>();
            parames.put("mobile", account);//用户名
            parames.put("password", password);//密码
            parames.put("logintype", Configs.LOGIN_TYPE_PASSWORD);
            parames.put("device", 1);//android=1
            parames.put("deviceversion", DeviceInfoUtil.getDisplay());
            parames.put("phonebrand", DeviceInfoUtil.getBrand());
            parames.put("phonemodel", DeviceInfoUtil.getModel());
            parames.put("uuid", DeviceInfoUtil.getIMEI(mContext));
            // 日志中不输出密码
            HashMap<String, Object> logParames = new HashMap<>(parames);
            logParames.remove("password");
            LogUtil.e(TAG, "后台静默 登录，params: " + logParames);
            mCall = OkHttpUtils.loginEnqueue(url, parames, new Callback(account, password));
        }

    }


    /**
     * Called only after a silent login succeeds, so it uses the cookie-carrying enqueue. Both
     * page-version parameters are sent as the version name, and the only field kept from the reply
     * is the contact phone.
     */
    private void GetCommonInfo() {
        if (!NetUtils.checkNetworkInfo(this)) {
            ToastUtil.showMessage(mContext, R.string.checkNet);
        } else {
            String url = new StringBuilder(50).append(UrlUtil.URL).append("Driver/GetCommonInfo").toString();
            HashMap<String, Object> parames = new HashMap<>();
            parames.put("appversion", AppUtils.getVersionCode(mActivity));
            parames.put("systemtype", "1");
            parames.put("adpageversion", AppUtils.getVersionName(mActivity));
            parames.put("guidepageversion", AppUtils.getVersionName(mActivity));
            LogUtil.e("更新url", url);
            mCall = OkHttpUtils.enqueue(url, parames, new CommonInfoCallback());
        }
    }

    /**
     * Failures are only logged, since a missing contact phone does not block the driver, who has
     * already moved to MainActivity.
     */
    class CommonInfoCallback implements okhttp3.Callback {

        @Override
        public void onFailure(okhttp3.Call call, IOException e) {
            LogUtil.e(TAG, "静默登录 --- 获取客服电话 onFailure e: " + e.toString());

        }

        @Override
        public void onResponse(okhttp3.Call call, Response response) throws IOException {

            final String jsonResult = response.body().string();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(jsonResult)) {
                        LogUtil.e(TAG, "静默登录 --- 获取客服电话  jsonResult: " + jsonResult);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            int status = jsonObject.optInt("status");
                            // Status 1001 is accepted alongside 0, and the phone is saved only
                            // when "concact" is present, so an older saved number survives a reply
                            // without it.
                            if (status == 0 || status == 1001) {
                                if (jsonObject.has("commoninfo")) {
                                    JSONObject commoninfo = jsonObject.getJSONObject("commoninfo");

                                    if (commoninfo.has("concact")) {

                                        String concact = commoninfo.optString("concact");
                                        SPUtils.saveContactPhone(mContext, concact);
                                        LogUtil.e(TAG, "静默登录 --- 获取客服电话  : " + concact);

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
    }

    /**
     * Request code for phone state plus coarse location; a grant starts the splash timer.
     */
    private static final int PERMISSION_CONTRACTS = 1;


    @Override
    protected void onStart() {
        // The request is made on each onStart, before the superclass's onStart runs; the launch
        // flow goes on only from permissionSuccess.
        requestPermission(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_CONTRACTS);

        super.onStart();
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);

        // Code 1 starts the timed splash and code 2 goes on to the silent login.
        switch (requestCode) {
            case PERMISSION_CONTRACTS:
                doWhat();
                break;
            case PERMISSION_W_EXTERN_STORAGE:
                login();
                break;
            default:
                break;

        }
    }

    @Override
    public void permissionFail(int requestCode) {
        // This override starts nothing for request code 1; the login path stays closed until the
        // location and phone-state request succeeds.
        super.permissionFail(requestCode);
        // MOUNT_UNMOUNT_FILESYSTEMS 普通应用得不到：存储已授予就照样登录
        if (requestCode == PERMISSION_W_EXTERN_STORAGE && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            login();
        }
    }


    /**
     * Keeps the account and password that were sent, so the saved user info matches the
     * credentials the server accepted.
     */
    class Callback implements okhttp3.Callback {

        private final String account;
        private final String password;

        Callback(String account, String password) {
            this.account = account;
            this.password = password;
        }

        @Override
        public void onFailure(okhttp3.Call call, IOException e) {
            // The exception text is captured here, so the UI-thread runnable only needs the
            // string.
            final String eStr = e.toString();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e(TAG, "后台静默  登录失败 ,,eStr:  " + eStr);
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            });
        }

        @Override
        public void onResponse(okhttp3.Call call, final Response response) throws IOException {
            LogUtil.e(TAG, "后台静默 登录 请求成功 response: " + response.toString());
            // Read off the UI thread for the same reason as in getAD.
            final String jsonResult = response.body().string();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (TextUtils.isEmpty(jsonResult)) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                        } else {
                            LogUtil.e(TAG, "后台静默登录 jsonResult:  " + jsonResult);
                            JSONObject jsonObject     = new JSONObject(jsonResult);
                            // getInt throws when "status" is missing, which the catch below turns
                            // into LoginActivity.
                            int        status         = jsonObject.getInt("status");//状态码
                            // The message value is unused, but getString still throws when the
                            // field is absent, so such a reply also takes the catch path.
                            jsonObject.getString("message");//备注 文
                            List<String> tags = new ArrayList<>();
                            // Tags are optional; without the field the list stays empty and an
                            // empty list is saved with the user.
                            if (jsonObject.has("tags")) {
                                JSONArray array = jsonObject.getJSONArray("tags");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        tags.add((String) array.get(i));
                                    }
                                    LogUtil.e(TAG, "极光推送tags :  " + tags.toString());
                                }
                            } else {
                                LogUtil.e(TAG, "无 极光推送tags 字段 ");
                            }


                            if (status == 0) { //成功
                                // getString throws if status is 0 but "token" is missing, which
                                // again leads through the catch to LoginActivity.
                                String cookies = jsonObject.getString("token");//token用来作为cookie本地存储
                                UseInfoBean useInfoBean = new UseInfoBean();
                                useInfoBean.setCookies(cookies);
                                useInfoBean.setAccount(account);
                                useInfoBean.setPassWord(password);

                                useInfoBean.setTags(tags);

                                String useInfoJson = new Gson().toJson(useInfoBean);
                                SPUtils.saveUser(LaunchActivity.this, useInfoJson);
                                // 只记录 token 是否已保存，不输出 token 本身
                                LogUtil.e(TAG, "****** SPUtils getCookies:  " + !TextUtils.isEmpty(SPUtils.getUser(MyApplication.getInstance()).getCookies()));

                                //登录状态
                                LoginStatue loginStatue = new LoginStatue();
                                UserStatueManage.getInstance().setUserStatue(loginStatue);
                                DriverWorkState.getInstance().setLogin(true);
                                LogUtil.e(TAG, "后台静默 登录成功");
                                // MainActivity opens first, then the contact-phone fetch runs;
                                // that call replaces mCall.
                                startActivity(new Intent(mContext, MainActivity.class));
                                GetCommonInfo();
                            } else if (status == 1000) { ///   TOKEN过期 导致的
                                // Statuses 1000, 1002, 1008 and 1010 open a dialog from
                                // RelLoginDialogUtil instead of navigating here.
                                RelLoginDialogUtil.showDialog1000(mActivity);
                                LogUtil.e(TAG, "后台静默 登录失败，令牌失效,需要重新登录。");

                            } else if (status == 1002) {//后台挤下线 提示
                                RelLoginDialogUtil.showDialog1002(mActivity);
                                LogUtil.e(TAG, "后台静默 登录失败，挤下线,需要重新登录。");

                            } else if (status == 1010 || status == 1008) {
                                //司机账号变动
                                RelLoginDialogUtil.showDialog1010(mActivity);//展示弹框提示司机，账号变动，需要重新登录
                                LogUtil.e(TAG, "后台静默 登录失败，帐号变动,需要重新登录。");

                            } else if (status == 1006) {
                                //直接跳转到登录页面
                                startActivity(new Intent(mContext, LoginActivity.class));
                                // Removes the saved "phoneNumber" entry as well as opening the
                                // login page.
                                SPUtils.remove(mContext, "phoneNumber");
                                LogUtil.e(TAG, "后台静默 登录失败，用户不存在, 删除本地文件保存的手机号，直接跳转到 首次登录页。");
                            } else {
                                //状态码错误，直接跳转到 登录页。
                                startActivity(new Intent(mContext, LoginActivity.class));
                                LogUtil.e(TAG, "后台静默 登录失败，直接跳转到 非首次登录页。");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e(TAG, "后台静默 登录 请求异常 e:  " + e.toString());
                        startActivity(new Intent(mContext, LoginActivity.class));
                        LogUtil.e(TAG, "后台静默 登录 异常 e，直接跳转到 登录页。");


                    }

                }
            });
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are removed, so neither the splash runnable nor the ad runnable fires after
        // the activity is gone.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mRunnable2);
        // Outstanding requests are cancelled and their references cleared.
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        if (mGuideCall != null) {
            mGuideCall.cancel();
            mGuideCall = null;
        }
    }


    /**
     * Reused across calls and cleared before each refill, so a repeated fetch does not duplicate
     * URLs.
     */
    private ArrayList<String> mUrlList = new ArrayList<>();
    private Call mGuideCall;


    /**
     * Offline, on request failure, on a non-zero status, on a JSON error, or with a missing or
     * empty "guidepage", it opens LoginActivity and finishes. Only a non-empty array opens
     * GuideActivity with the URLs under "guidePathList", and that path leaves this activity open.
     */
    private void getGuidePicture() {

        if (!NetUtils.CheckNetwork(mContext)) {
            Intent intent = new Intent();
            intent.setClass(mActivity, LoginActivity.class);
            startActivity(intent);
            mActivity.finish();
        } else {
            String url = new StringBuilder(50).append(UrlUtil.URL).append("Driver/GetCommonInfo").toString();
            HashMap<String, Object> parames = new HashMap<>();
            // Only the system type is sent; this request carries no version parameters.
            parames.put("systemtype", "1");
            LogUtil.e("更新url", url);
            mGuideCall = OkHttpUtils.enqueueWithNoCookie(url, parames, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, LoginActivity.class);
                            startActivity(intent);
                            mActivity.finish();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String jsonResult = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // An empty body starts no screen from this callback.
                            if (!TextUtils.isEmpty(jsonResult)) {
                                LogUtil.e("版本控制", jsonResult);
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonResult);
                                    int code = jsonObject.optInt("status");
                                    if (code == 0) {
                                        JSONObject commoninfo = jsonObject.getJSONObject("commoninfo");

                                        if (!commoninfo.has("guidepage")) {
                                            Intent intent = new Intent();
                                            intent.setClass(mActivity, LoginActivity.class);
                                            startActivity(intent);
                                            mActivity.finish();
                                        } else {
                                            JSONArray array = commoninfo.getJSONArray("guidepage");
                                            if (array.length() == 0) {
                                                Intent intent = new Intent();
                                                intent.setClass(mActivity, LoginActivity.class);
                                                startActivity(intent);
                                                mActivity.finish();
                                            } else {
                                                mUrlList.clear();
                                                if (array != null && array.length() > 0) {
                                                    for (int i = 0; i < array.length(); i++) {
                                                        mUrlList.add((String) array.get(i));
                                                    }
                                                }
                                                LogUtil.e("引导页图片链接", mUrlList.toString());
                                                Intent intent = new Intent(LaunchActivity.this, GuideActivity.class);
                                                intent.putStringArrayListExtra("guidePathList", mUrlList);
                                                startActivity(intent);
                                            }
                                        }
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(mActivity, LoginActivity.class);
                                        startActivity(intent);
                                        mActivity.finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, LoginActivity.class);
                                    startActivity(intent);
                                    mActivity.finish();
                                }
                            }
                        }
                    });
                }
            });
        }
    }


}
