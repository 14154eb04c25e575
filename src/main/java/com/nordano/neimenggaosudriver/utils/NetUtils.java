/*
 * Answers connectivity questions from ConnectivityManager's active network at the moment of the
 * call. Both checks return false when there is no active network, and CheckNetwork simply forwards
 * to checkNetworkInfo.
 */
package com.nordano.neimenggaosudriver.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetUtils {

    /**
     * 是否有可用网络
     */
    public static boolean checkNetworkInfo(Context context) {
        // The manager is looked up on every call, not kept, so each answer reflects the network
        // state at that moment.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 是否有可用网络
     */
    public static boolean CheckNetwork(Context context) {
        return checkNetworkInfo(context);
    }

    /**
     * 当前网络是否为wifi
     */
    public static boolean isWifi2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A connected mobile network gives false here even though checkNetworkInfo returns true
        // for it.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
