// Stand-in for the Baidu navigation SDK's BaiduNaviManager, an engine with a licence key check. The
// app has no key: init reports the key check refused (onAuthResult not 0), the engine itself starts
// (settings can be made), and every route planning for navigation fails (onRoutePlanFailed).
// Callbacks come on the main thread; nothing is drawn.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

    private static final BaiduNaviManager sInstance = new BaiduNaviManager();

    public static BaiduNaviManager getInstance() {
        return sInstance;
    }

    // ttsCallback：外部语音播报回调，替身不用
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, Object ttsCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                listener.onAuthResult(1, "未配置导航 key");
                listener.initSuccess();
            }
        });
    }

    // 无 key，鉴权不通过，算路总是失败
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
                                   boolean isGPSNav, final RoutePlanListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRoutePlanFailed();
            }
        });
        return false;
    }

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }
}
