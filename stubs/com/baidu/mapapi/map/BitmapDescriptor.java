// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon; the stand-in keeps no bitmap.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    public void recycle() {
    }
}
