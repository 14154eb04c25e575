/*
 * Shared base for Robolectric tests: it starts the DriverApiServer once, resets it before every
 * test, sets the simulated location and grants the app's runtime permissions. Helpers post form
 * requests straight to the server and sign in by saving the account into shared preferences and
 * the login state. A test usually calls signIn or signInOnDuty first, then launches screens. It
 * then uses waitUntil or advance so that answers delivered on OkHttp threads reach the main looper
 * before asserting.
 */
package com.nordano.neimenggaosudriver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import com.google.gson.Gson;
import com.nordano.neimenggaosudriver.bean.UseInfoBean;
import com.nordano.neimenggaosudriver.config.Configs;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.loginstatue.DriverWorkState;
import com.nordano.neimenggaosudriver.utils.SPUtils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONObject;

import driverapi.DriverApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric 测试的共用部分：进程内启动服务器替身（只启动一次，每个测试前回到初始数据），
 * 定位设置指向呼和浩特，授予各页面请求的权限，等待网络回答到达主线程。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Every sign-in helper logs in with these values, and endSession reuses them so that the
     * second login replaces the first.
     */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";
    /**
     * Created on first use by server() and never replaced, so later tests reuse the same instance.
     */
    private static DriverApiServer sServer;

    /**
     * Starts the server lazily with argument 0 and publishes its base URL in the property
     * driver.api.url right after it starts.
     */
    protected static DriverApiServer server() {
        if (sServer == null) {
            sServer = DriverApiServer.start(0);
            System.setProperty("driver.api.url", sServer.baseUrl());
        }
        return sServer;
    }

    @Before
    public void setUpServer() throws Exception {
        server().reset();
        // The value is latitude,longitude,city; tests that move the vehicle overwrite it, so it is
        // restored before each test.
        System.setProperty("driver.location", "40.8414,111.7519,呼和浩特市");
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // Grants in advance every permission the screens ask for, so permission checks pass
        // without any request dialog.
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.RECORD_AUDIO);
    }

    /** 服务器上一次请求（同步，测试自己用），答回 JSON。 */
    protected static JSONObject call(String path, String token, String... keyValues) throws Exception {
        // keyValues are read as name/value pairs, indexes 0 and 1 forming the first field; an odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        // A null token is for unauthenticated calls such as login; otherwise the token is sent as
        // an ordinary form field.
        if (token != null) {
            form.add("token", token);
        }
        Request request = new Request.Builder().url(UrlUtil.URL + path).post(form.build()).build();
        // Runs synchronously on the test thread and parses the whole body as one JSON object, so a
        // non-JSON reply throws.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** 像 App 的登录那样登录并保存账号（手机号、密码、token、tags），返回 token。 */
    protected static String signIn() throws Exception {
        // The token in this reply becomes the saved cookie value; a reply without a token field
        // makes getString throw.
        JSONObject answer = call("Driver/Login", null, "mobile", PHONE, "password", PASSWORD, "logintype", "0");
        UseInfoBean user = new UseInfoBean();
        user.setCookies(answer.getString("token"));
        user.setAccount(PHONE);
        user.setPassWord(PASSWORD);
        user.setTags(Arrays.asList("tag1"));
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.saveUser(app, new Gson().toJson(user));
        SPUtils.putPhone(app, PHONE);
        SPUtils.putPassword(app, PASSWORD);
        // Besides the stored account, the process-wide login flag is set so that screens see a
        // signed-in driver.
        DriverWorkState.getInstance().setLogin(true);
        return user.getCookies();
    }

    /** 另一处登录，本机的会话随之结束。 */
    protected static void endSession() throws Exception {
        // The reply is ignored; only the login itself matters.
        call("Driver/Login", null, "mobile", PHONE, "password", PASSWORD, "logintype", "0");
    }

    /** 关掉下线框（别留给后面的测试），重新登录，返回 token。 */
    protected static String signInAgain() throws Exception {
        // Only the latest dialog is closed; earlier ones are left as they are.
        Dialog offline = ShadowDialog.getLatestDialog();
        if (offline != null) {
            offline.dismiss();
        }
        Configs.IsShowUpdateDialog = true;
        return signIn();
    }

    /** 登录并上班（服务器上 AtWork 0，本地上班状态）。 */
    protected static String signInOnDuty() throws Exception {
        String token = signIn();
        call("Driver/AtWork", token, "type", "0");
        DriverWorkState.getInstance().setWorking(true);
        return token;
    }

    /** 让主线程处理消息，直到条件成立（网络回答在 OkHttp 的线程上到达）。 */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls at most 500 times with a 20 ms sleep, about 10 seconds of real time. It drains
        // queued main-looper tasks before each check, so callbacks posted from OkHttp threads run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** 像真机：应用外部文件目录在外部存储根下（FileProvider 的 external-path）；清掉 FileProvider 缓存的前一测试的根。 */
    protected static void deviceStorage() {
        java.io.File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Walks up from the app's external files directory to the folder named Android; a path
        // without such a folder would reach a null parent and throw.
        while (!"Android".equals(root.getName())) {
            root = root.getParentFile();
        }
        // The parent of that Android folder becomes the external storage root, so the files
        // directory lies under it. The static sCache map is then emptied by reflection, because it
        // keeps roots resolved in an earlier test.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(root.getParentFile().toPath());
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    /** 主线程时钟前进 ms 毫秒。 */
    protected static void advance(long ms) {
        // Moves the simulated clock forward and runs every main-looper task due in that span;
        // unlike waitUntil, it does not wait for other threads.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** 此活动启动的下一个 Intent（没有则为 null）。 */
    protected static Intent nextStarted(Activity activity) {
        // Each call takes the intent off the queue, so a second call returns the following one.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        // Throws if the id is not in the layout or the view is not a TextView.
        View v = activity.findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
