/*
 * Sends every request through one shared OkHttpClient. The public methods choose between GET and
 * form POST and decide whether to attach the login token. post() builds the form body, and send()
 * adds the Cookie header, logs the request, enqueues it and returns the Call so the caller can
 * cancel it. enqueueWithNoCookie, loginEnqueue and enqueue3 build identical requests and differ
 * only in name.
 */
package com.nordano.neimenggaosudriver.utils;

import com.nordano.neimenggaosudriver.jpush.MyApplication;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络请求：全部异步，回调在OkHttp的线程上；参数以表单提交（POST），无参数的为GET。
 * 带登录状态的请求以 Cookie: token=登录返回的token 发送。
 */
public class OkHttpUtils {

    private static final String TAG = "OkHttpUtils";

    /**
     * A single client shares its connection pool and dispatcher threads across all calls; a client
     * created per request would not.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * POST，带token
     */
    public static Call enqueue(String url, Map<String, Object> params, Callback callback) {
        return send(post(url, params), true, callback);
    }

    /**
     * GET，带token
     */
    public static Call enqueue(String url, Callback callback) {
        return send(new Request.Builder().url(url), true, callback);
    }

    /**
     * POST，不带token（登录前）
     */
    public static Call enqueueWithNoCookie(String url, Map<String, Object> params, Callback callback) {
        return send(post(url, params), false, callback);
    }

    /**
     * 登录，不带token
     */
    public static Call loginEnqueue(String url, Map<String, Object> params, Callback callback) {
        return send(post(url, params), false, callback);
    }

    /**
     * 发送验证码，不带token
     */
    public static Call enqueue3(String url, Map<String, Object> params, Callback callback) {
        return send(post(url, params), false, callback);
    }

    /**
     * GET，不带token
     */
    public static Call enqueueNoCookie(String url, Callback callback) {
        return send(new Request.Builder().url(url), false, callback);
    }

    private static Request.Builder post(String url, Map<String, Object> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value is turned into text with String.valueOf, so null becomes "null" and a
            // double such as 1 becomes "1.0". FormBody URL-encodes keys and values. params itself
            // must not be null.
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return new Request.Builder().url(url).post(body.build());
    }

    private static Call send(Request.Builder builder, boolean withCookie, Callback callback) {
        if (withCookie) {
            // The token is read from SPUtils when the request is sent, so a request enqueued right
            // after login already carries the new token.
            builder.header("Cookie", "token=" + SPUtils.getUser(MyApplication.getInstance()).getCookies());
        }
        Request request = builder.build();
        // Only the method and URL are logged, so form fields and the Cookie header stay out of the
        // log.
        LogUtil.i(TAG, request.method() + " " + request.url());
        Call call = mOkHttpClient.newCall(request);
        // The call returns at once. UI work inside the callbacks must be posted to the main
        // thread, and onResponse has to close the response body.
        call.enqueue(callback);
        return call;
    }
}
