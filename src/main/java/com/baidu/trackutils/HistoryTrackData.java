/*
 * Holds a history track query result, giving the status, the distance and the points converted
 * into map coordinates.
 */
package com.baidu.trackutils;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 鹰眼历史轨迹查询结果（status 0 为成功，distance 单位为米）
 */
public class HistoryTrackData {

    private int status;
    /**
     * Public, so callers read the distance directly, with no getter.
     */
    public double distance;
    private List<Point> points;

    public int getStatus() {
        return status;
    }

    /**
     * 轨迹点，跳过 (0,0) 的无效点；没有轨迹点时返回 null
     */
    public List<LatLng> getListPoints() {
        // Returns null only when the points key is absent. A present but empty array gives an
        // empty list.
        if (points == null) {
            return null;
        }
        List<LatLng> list = new ArrayList<LatLng>();
        for (Point point : points) {
            // A point is dropped only when both coordinates are 0. One zero coordinate alone is
            // kept.
            if (point.location[0] != 0 || point.location[1] != 0) {
                // The array is [lng, lat] but LatLng takes (lat, lng), so the indexes are swapped
                // here.
                list.add(new LatLng(point.location[1], point.location[0]));
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "HistoryTrackData{status=" + status + ", distance=" + distance
                + ", points=" + (points == null ? 0 : points.size()) + "}";
    }

    /**
     * 轨迹点，location 为 [经度, 纬度]
     */
    private static class Point {
        private double[] location;
    }
}
