// Stand-in for the Baidu trace SDK's LBSTraceClient and the tracking server behind it. While a
// trace runs it records, right away and then every gather interval (5 s until setInterval), the
// position the system property driver.location gives ("latitude,longitude,city"; unset: nothing
// is recorded). Entity, processed-history and distance queries are answered from those records,
// in the JSON shown on OnEntityListener / OnTrackListener, on a later turn of the main thread.
// Distance is the great-circle length in metres along the recorded points; speed (km/h) is that
// of the last step. The records belong to this client. onDestroy stops gathering; answers
// already on their way still arrive, later calls get none.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSTraceClient {

    private static final double EARTH_RADIUS = 6371000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // entity name -> points {latitude, longitude, loc_time (s), speed (km/h), elapsed realtime (ms)}
    private final Map<String, List<double[]>> mPoints = new HashMap<String, List<double[]>>();
    private Trace mTrace;
    private int mGatherInterval = 5;
    private boolean mDestroyed;

    private final Runnable mGather = new Runnable() {
        @Override
        public void run() {
            gather();
            mHandler.postDelayed(this, mGatherInterval * 1000L);
        }
    };

    public LBSTraceClient(Context context) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setProtocolType(int type) {
    }

    /**
     * The packInterval argument is ignored here. Nothing is batched or uploaded: each gathered
     * point goes straight into mPoints, and a new gather interval only takes effect when mGather
     * next reposts itself.
     */
    public void setInterval(int gatherInterval, int packInterval) {
        mGatherInterval = gatherInterval;
    }

    public void startTrace(Trace trace, final OnStartTraceListener listener) {
        final boolean running = mTrace != null;
        if (!running && !mDestroyed) {
            mTrace = trace;
            mGather.run();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    listener.onTraceCallback(10006, "服务已开启");
                } else {
                    listener.onTraceCallback(0, "success");
                }
            }
        });
    }

    public void stopTrace(Trace trace, final OnStopTraceListener listener) {
        final boolean running = mTrace != null;
        mTrace = null;
        mHandler.removeCallbacks(mGather);
        post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    listener.onStopTraceSuccess();
                } else {
                    listener.onStopTraceFailed(1, "服务未开启");
                }
            }
        });
    }

    /**
     * Here serviceId, columnKey, returnType, activeTime, pageSize and pageIndex are all ignored.
     * Each named entity that has at least one record is listed with its latest point only. Names
     * without records are silently left out.
     */
    public void queryEntityList(long serviceId, final String entityNames, String columnKey, int returnType,
                                int activeTime, int pageSize, int pageIndex, final OnEntityListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray entities = new JSONArray();
                    for (String name : entityNames.split(",")) {
                        List<double[]> points = mPoints.get(name);
                        if (points != null && !points.isEmpty()) {
                            entities.put(new JSONObject().put("realtime_point", point(points.get(points.size() - 1))));
                        }
                    }
                    listener.onQueryEntityListCallback(answer().put("entities", entities).toString());
                } catch (JSONException e) {
                    listener.onRequestFailedCallback(e.getMessage());
                }
            }
        });
    }

    /**
     * Here serviceId, simpleReturn and isProcessed are ignored. The points are the raw gathered
     * ones with no track correction, and the distance covers every point in the time window, not
     * just the page returned.
     */
    public void queryProcessedHistoryTrack(long serviceId, final String entityName, int simpleReturn, int isProcessed,
                                           final int startTime, final int endTime, final int pageSize,
                                           final int pageIndex, final OnTrackListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<double[]> points = between(entityName, startTime, endTime);
                    JSONArray page = new JSONArray();
                    for (int i = (pageIndex - 1) * pageSize; i < points.size() && page.length() < pageSize; i++) {
                        page.put(point(points.get(i)));
                    }
                    listener.onQueryHistoryTrackCallback(answer().put("distance", distance(points))
                            .put("points", page).toString());
                } catch (JSONException e) {
                    listener.onRequestFailedCallback(e.getMessage());
                }
            }
        });
    }

    /**
     * Here processOption and supplementMode are ignored. No road binding or gap filling is
     * applied; the distance is the straight-line sum over the raw points in the window.
     */
    public void queryDistance(long serviceId, final String entityName, int isProcessed, String processOption,
                              String supplementMode, final int startTime, final int endTime,
                              final OnTrackListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onQueryDistanceCallback(answer().put("distance",
                            distance(between(entityName, startTime, endTime))).toString());
                } catch (JSONException e) {
                    listener.onRequestFailedCallback(e.getMessage());
                }
            }
        });
    }

    public void onDestroy() {
        mDestroyed = true;
        mTrace = null;
        mHandler.removeCallbacks(mGather);
    }

    private void post(Runnable answer) {
        if (!mDestroyed) {
            mHandler.post(answer);
        }
    }

    private void gather() {
        String value = System.getProperty("driver.location");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String[] parts = value.split(",");
        double[] point = {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                System.currentTimeMillis() / 1000, 0, SystemClock.elapsedRealtime()};
        List<double[]> points = mPoints.get(mTrace.mEntityName);
        if (points == null) {
            points = new ArrayList<double[]>();
            mPoints.put(mTrace.mEntityName, points);
        } else if (!points.isEmpty()) {
            double[] last = points.get(points.size() - 1);
            if (point[4] > last[4]) {
                point[3] = metres(last, point) / (point[4] - last[4]) * 3600;
            }
        }
        points.add(point);
    }

    private List<double[]> between(String entityName, int startTime, int endTime) {
        List<double[]> result = new ArrayList<double[]>();
        List<double[]> points = mPoints.get(entityName);
        if (points != null) {
            for (double[] point : points) {
                if (point[2] >= startTime && point[2] <= endTime) {
                    result.add(point);
                }
            }
        }
        return result;
    }

    private static double distance(List<double[]> points) {
        double sum = 0;
        for (int i = 1; i < points.size(); i++) {
            sum += metres(points.get(i - 1), points.get(i));
        }
        return sum;
    }

    // 两点间的大圆距离（米）
    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static JSONObject point(double[] point) throws JSONException {
        return new JSONObject().put("location", new JSONArray().put(point[1]).put(point[0])).put("speed", point[3]);
    }

    private static JSONObject answer() throws JSONException {
        return new JSONObject().put("status", 0);
    }
}
