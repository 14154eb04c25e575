// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the my-location layer is shown
// (nothing is drawn, so it changes nothing).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }

    public enum LocationMode {
        NORMAL
    }
}
