// Stand-in for the Baidu route-search SDK's RoutePlanSearch, a server: a driving search answers on
// the listener (main thread) one route whose distance is the great-circle distance in metres between
// the two nodes; a node without a location gets AMBIGUOUS_ROURE_ADDR.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class RoutePlanSearch {

    private static final double EARTH_RADIUS = 6371000; // 地球平均半径，米

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        LatLng from = option.mFrom == null ? null : option.mFrom.mLocation;
        LatLng to = option.mTo == null ? null : option.mTo.mLocation;
        if (from == null || to == null) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR;
        } else {
            result.mRouteLines = new ArrayList<DrivingRouteLine>();
            result.mRouteLines.add(new DrivingRouteLine((int) Math.round(distance(from, to))));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    // 两点间大圆距离（半正矢公式），米
    static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
