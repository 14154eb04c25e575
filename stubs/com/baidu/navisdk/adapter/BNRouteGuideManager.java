// Stand-in for the Baidu navigation SDK's BNRouteGuideManager: the guidance screen never runs
// (route planning always fails without a key), so there is nothing to release.
package com.baidu.navisdk.adapter;

public class BNRouteGuideManager {

    private static final BNRouteGuideManager sInstance = new BNRouteGuideManager();

    public static BNRouteGuideManager getInstance() {
        return sInstance;
    }

    public void onDestroy() {
    }
}
