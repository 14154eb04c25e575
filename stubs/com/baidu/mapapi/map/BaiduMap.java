// Stand-in for the Baidu map SDK's BaiduMap: keeps the my-location data and the overlays it is
// given, with getters for tests; draws nothing, so the other settings change nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private MyLocationData mMyLocationData;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();

    public void setMapStatus(MapStatusUpdate update) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration config) {
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options instanceof MarkerOptions ? new Marker() : new Overlay();
        overlay.mMap = this;
        overlay.mOptions = options;
        mOverlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
    }

    // 以下取值供测试查看
    public MyLocationData getMyLocationData() {
        return mMyLocationData;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }
}
