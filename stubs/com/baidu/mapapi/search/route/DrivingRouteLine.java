// Stand-in for the Baidu route-search SDK's DrivingRouteLine: one route, its length in metres.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {

    private final int mDistance;

    DrivingRouteLine(int distance) {
        mDistance = distance;
    }

    public int getDistance() {
        return mDistance;
    }
}
