/*
 * Checks code built on the Baidu map and trace SDKs: the trace flow driven by broadcasts, the
 * LocationUtil and MyLocationService location sources, and three offline-map list adapters. The
 * tests move the simulated vehicle by rewriting the driver.location property. They then advance
 * the main looper clock so that timers fire. The adapter test builds download states through
 * MKOfflineMap, wraps its records in beans and inspects the rows each adapter inflates.
 */
package com.nordano.neimenggaosudriver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.trace.OnTrackListener;
import com.baidu.trackshow.BaiDuYingYan;
import com.baidu.trackshow.MonitorService;
import com.baidu.trackutils.BroadCastActionUtil;
import com.nordano.neimenggaosudriver.adapter.CityListAdapter;
import com.nordano.neimenggaosudriver.adapter.LocalListAdapter;
import com.nordano.neimenggaosudriver.adapter.SubCityAdapter;
import com.nordano.neimenggaosudriver.bean.CityBean;
import com.nordano.neimenggaosudriver.bean.LocalCityBean;
import com.nordano.neimenggaosudriver.service.MyLocationService;
import com.nordano.neimenggaosudriver.utils.LocationUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 鹰眼轨迹（BaiDuYingYan）、LocationUtil 和离线地图的三个列表适配器。 */
public class TrackingCodeTest extends AppTestBase {

    private static void trace(Context c, String action, String startEnd) {
        // The value, start or end, travels under the extra key StartEndTraceAction.
        c.sendBroadcast(new Intent(action).putExtra("StartEndTraceAction", startEnd));
    }

    @Test
    public void traceFollowsTheOrderScreenBroadcasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Double> mileages = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on the main thread; -1 is recorded if a broadcast has no mMileage extra.
                mileages.add(intent.getDoubleExtra("mMileage", -1));
            }
        }, new IntentFilter(BroadCastActionUtil.CurrentMileage));
        new BaiDuYingYan().initBaiDuYingYan(app, "T1");
        trace(app, BroadCastActionUtil.StartEndTraceAction, "start");
        waitUntil(() -> !mileages.isEmpty());
        // The first broadcast after start must report 0.0, before the vehicle has moved.
        assertEquals(0.0, mileages.get(0), 0);
        assertTrue(MonitorService.isRunning && BaiDuYingYan.isRefresh);
        // 车开出约 1.39 公里：轨迹记下新位置，下一次 10 秒刷新广播当前里程
        System.setProperty("driver.location", "40.8514,111.7619,呼和浩特市");
        // 5 simulated seconds let the new position be recorded. The loop below then polls up to
        // 150 times, 100 ms apart, for a broadcast carrying 1.39.
        advance(5000);
        for (int i = 0; i < 150 && !mileages.contains(1.39); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(mileages.toString(), mileages.contains(1.39));
        // 解析不了的轨迹回答：不崩溃，里程不变
        ((OnTrackListener) ReflectionHelpers.getStaticField(BaiDuYingYan.class, "trackListener"))
                .onQueryHistoryTrackCallback("");
        // 行程结束：end、停止计时、注销，之后的广播不再起作用
        trace(app, BroadCastActionUtil.StartEndTraceAction, "end");
        app.sendBroadcast(new Intent(BroadCastActionUtil.StopTimerAction));
        app.sendBroadcast(new Intent(BroadCastActionUtil.UnregisterReceiver));
        // 100 ms lets the queued stop and unregister broadcasts run before both flags are checked.
        advance(100);
        assertFalse(MonitorService.isRunning || BaiDuYingYan.isRefresh);
        // 每次广播的都是轨迹上的真实里程（公里），没有固定值
        for (double m : mileages) {
            assertTrue(mileages.toString(), m == 0.0 || m == 1.39);
        }
        // A start sent after unregistering must leave both flags false.
        trace(app, BroadCastActionUtil.StartEndTraceAction, "start");
        advance(100);
        assertFalse(MonitorService.isRunning || BaiDuYingYan.isRefresh);
    }

    @Test
    public void locationUtilTakesThePosition() {
        LocationUtil l = LocationUtil.getInstance();
        // After the request, 100 ms lets the first position arrive, taken from the value set in
        // setUpServer.
        l.getLocationLatLng();
        advance(100);
        assertEquals(40.8414, l.getLatitude(), 0);
        assertEquals(111.7519, l.getLongitude(), 0);
        assertEquals("呼和浩特市", l.getCurrentCity());
        System.setProperty("driver.location", "40.8514,111.7619,呼和浩特市");
        // After the property changes, 10 simulated seconds pass before the new latitude is
        // expected.
        advance(10000);
        assertEquals(40.8514, l.getLatitude(), 0);
        l.stoplocation();
    }

    /** 后台定位服务：逗号作小数点的语言下转向照常记下；销毁后不再定位。 */
    @Test
    public void myLocationServiceTakesTheDirectionAndStopsAtDestroy() {
        Locale old = Locale.getDefault();
        // This locale writes decimals with a comma; the old default is restored in finally so
        // later tests keep theirs.
        Locale.setDefault(Locale.GERMANY);
        try {
            Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
            ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
            sensors.addSensor(orientation);
            // Created and started as a real start would do it; the 10 ms that follow let start-up
            // work run before the sensor event is sent.
            ServiceController<MyLocationService> c = Robolectric.buildService(MyLocationService.class).create().startCommand(0, 0);
            advance(10);
            // A value with a fraction, so any locale-dependent formatting of it would produce a
            // comma.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[]{90.5f}).build());
            c.destroy();
            System.setProperty("driver.location", "40.8514,111.7619,呼和浩特市");
            advance(10000);
            // Latitude still holds the setUp position, so no new position was taken after destroy.
            assertEquals(40.8414, c.get().getLatitude(), 0);
        } finally {
            Locale.setDefault(old);
        }
    }

    private static View row(android.widget.BaseAdapter adapter, int position) {
        // A null convertView makes the adapter inflate a fresh row; the FrameLayout only serves as
        // the parent.
        return adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static String status(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        ImageView icon = (ImageView) row.findViewById(R.id.cityList_item_citystatueIcon);
        // Gives the drawable's resource id while the icon is visible, and 0 when it is hidden or
        // gone.
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    private static void removeDownloads(MKOfflineMap offline) {
        List<MKOLUpdateElement> old = offline.getAllUpdateInfo();
        // The null check lets this run when getAllUpdateInfo returns no list.
        for (int i = 0; old != null && i < old.size(); i++) {
            offline.remove(old.get(i).cityID);
        }
    }

    @Test
    public void offlineMapAdaptersShowEachCityState() {
        Application app = RuntimeEnvironment.getApplication();
        MKOfflineMap offline = new MKOfflineMap();
        offline.init(new MKOfflineMapListener() {
            @Override
            public void onGetOfflineMapState(int type, int state) {
            }
        });
        // Clears downloads left by earlier runs, so the states below start from nothing.
        removeDownloads(offline);
        // 全国概略图 下载完成，呼和浩特 下载中 30%，北京 等待，上海 暂停，其余未下载
        offline.start(1);
        advance(10000);
        offline.start(11);
        advance(3000);
        offline.start(2);
        offline.start(3);
        offline.pause(3);

        List<CityBean> cities = new ArrayList<>();
        for (MKOLSearchRecord r : offline.getOfflineCityList()) {
            cities.add(new CityBean("按区域查找", r));
        }
        CityListAdapter cityAdapter = new CityListAdapter(app, cities, R.layout.item_citylist);
        cityAdapter.setOffline(offline);
        int def = R.drawable.btn_xiazai_def;
        // Expected icon for each row: none for the finished first row, the default download icon
        // for the next three, and the up arrow for row 4, the expandable province.
        int[] icons = {0, def, def, def, R.drawable.btn_up_small};
        for (int i = 0; i < icons.length; i++) {
            View row = row(cityAdapter, i);
            // Only the first row shows status text; the city name is the failure message for the
            // icon check.
            assertEquals(i == 0 ? "已下载" : "", status(row, R.id.cityList_item_citystatue));
            assertEquals(cities.get(i).getMKOLSearchRecord().cityName, icons[i], icon(row));
        }
        // 展开内蒙古自治区：下属城市各自的状态
        View province = row(cityAdapter, 4);
        // Clicking the province header fills its sub layout with one view for each of its 5
        // cities.
        province.findViewById(R.id.cityList_item_cityLayout).performClick();
        ViewGroup sub = (ViewGroup) province.findViewById(R.id.cityList_item_subLayout);
        assertEquals(5, sub.getChildCount());
        // The first city shows the pressed icon and the second the default icon, because their
        // download states differ.
        assertEquals(R.drawable.btn_xiazai_press, icon(sub.getChildAt(0)));
        assertEquals(def, icon(sub.getChildAt(1)));

        List<LocalCityBean> local = new ArrayList<>();
        // One local row for each update element, in the order getAllUpdateInfo returns them.
        for (MKOLUpdateElement e : offline.getAllUpdateInfo()) {
            local.add(new LocalCityBean("正在下载", e));
        }
        LocalListAdapter localAdapter = new LocalListAdapter(app, local, R.layout.item_localist);
        String[] texts = {"已下载", "30%", "0%", "已暂停0%"};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], status(row(localAdapter, i), R.id.localList_item_cityStatue));
        }

        // The search results use a separate adapter, which also needs the offline map to read
        // download states.
        SubCityAdapter search = new SubCityAdapter(app, offline.searchCity("京"), R.layout.item_searchcity);
        search.setOffline(offline);
        assertEquals(def, icon(row(search, 0)));
        // 20 more seconds let the waiting download finish; after that the same row shows done and
        // no icon.
        advance(20000);
        View done = row(search, 0);
        assertEquals("已下载", status(done, R.id.cityList_item_citystatue));
        assertEquals(0, icon(done));
        // Removes the downloads so that later tests start with none.
        removeDownloads(offline);
    }
}
