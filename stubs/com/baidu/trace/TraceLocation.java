// Stand-in for the Baidu trace SDK's TraceLocation, a position handed to OnEntityListener.
package com.baidu.trace;

public class TraceLocation {

    private final double mLatitude;
    private final double mLongitude;

    TraceLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
