// Stand-in for the Baidu map SDK's MapView: a plain View holding a BaiduMap; draws nothing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    // 比例尺、缩放按钮不画，调用无效果
    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    // 页面销毁时调用；不画，无可释放
    public void onDestroy() {
    }
}
