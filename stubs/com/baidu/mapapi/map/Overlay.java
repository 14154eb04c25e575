// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap, with the options it came from.
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap mMap;
    OverlayOptions mOptions;

    public void remove() {
        mMap.removeOverlay(this);
    }

    // 供测试查看
    public OverlayOptions getOptions() {
        return mOptions;
    }
}
