// Stand-in for the Baidu map SDK's BaiduMap: keeps what it is given (status, my-location data and
// config, overlays, listeners) with getters for tests; draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws nothing and records each call in fields. Both status setters replace the status at once
 * through MapStatusUpdate.apply.
 */
public class BaiduMap {

    private MapStatus mMapStatus = new MapStatus(0, null);
    private boolean mMyLocationEnabled;
    private boolean mBuildingsEnabled = true;
    private MyLocationConfiguration mMyLocationConfiguration;
    private MyLocationData mMyLocationData;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private OnMapStatusChangeListener mOnMapStatusChangeListener;

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.apply(mMapStatus);
    }

    /**
     * Unlike the real SDK, no animation runs: the new status is already in place when this
     * returns.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        mMapStatus = update.apply(mMapStatus);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        mBuildingsEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration config) {
        mMyLocationConfiguration = config;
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
        mOnMapStatusChangeListener = listener;
    }

    // 以下取值供测试查看
    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public boolean isBuildingsEnabled() {
        return mBuildingsEnabled;
    }

    public MyLocationConfiguration getMyLocationConfiguration() {
        return mMyLocationConfiguration;
    }

    public MyLocationData getMyLocationData() {
        return mMyLocationData;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public OnMapStatusChangeListener getOnMapStatusChangeListener() {
        return mOnMapStatusChangeListener;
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
