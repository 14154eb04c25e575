/*
 * Exercises the trip and settlement screens against the test server reached through AppTestBase
 * helpers. signIn and signInOnDuty return a token, server() sets order state, and call() reads the
 * server's own view of an order to compare with what the screens render. Replies come back through
 * OkHttp and are posted to the main looper, so tests poll with waitUntil, or with waitLong for
 * conditions tied to the tracking timer. Holding the server() monitor delays replies, which lets a
 * test act on a screen before its data loads.
 */
package com.nordano.neimenggaosudriver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.trackshow.BaiDuYingYan;
import com.baidu.trackshow.MonitorService;
import com.nordano.neimenggaosudriver.AppTestBase;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.service.MyLocationService;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class TripAndSettlementTest extends AppTestBase {

    /** 行程中计价靠鹰眼自己的 10 秒定时器（真实时间），等得比 waitUntil 久。 */
    private static void waitLong(Callable<Boolean> condition) throws Exception {
        // 250 rounds with 100 ms sleeps allow about 25 seconds; each round first drains the main
        // looper so posted results are applied before the condition is checked.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        // Throws AssertionError once the budget is used up.
        fail("condition not reached");
    }

    private static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void tripIsTrackedWithLiveFare() throws Exception {
        String token = signInOnDuty();
        // State 5 puts order 10001 at the step where the next button reads 开始服务.
        server().setOrderState("10001", 5);
        // 像 Android 14 那样要求动态注册的接收器声明是否导出（订单页注册里程广播的接收器时）
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        final CurrentOrderDetailsActivity a;
        try {
            a = Robolectric.buildActivity(CurrentOrderDetailsActivity.class,
                    new Intent().putExtra("orderid", "10001")).setup().get();
            waitUntil(() -> text(a, R.id.next_right).equals("开始服务"));
        } finally {
            // Cleared in finally so the stricter receiver check does not carry into other tests,
            // even when setup throws.
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        a.findViewById(R.id.current_order_next_rl).performClick();
        // 开始服务：鹰眼开始记录，第一次里程广播后页面显示实时费用
        waitUntil(() -> text(a, R.id.next_left).matches("\\d+\\.\\d\\d"));
        // Starting service turns both tracking flags on.
        assertTrue(MonitorService.isRunning && BaiDuYingYan.isRefresh);
        // 司机开出约 1.4 公里，后台定位服务上传坐标，服务器记入订单轨迹
        System.setProperty("driver.location", "40.8514,111.7619,呼和浩特市");
        ServiceController<MyLocationService> service = Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1);
        // The wait ends once the server's line for the order holds two points.
        waitUntil(() -> call("Driver/GetOrderLine", token, "orderid", "10001").getJSONArray("points").length() == 2);
        // The fare only moves on the tracking timer's tick, hence waitLong with its longer budget,
        // until the live fare is at least 15.5.
        waitLong(() -> text(a, R.id.next_left).matches("\\d+\\.\\d\\d") && Double.parseDouble(text(a, R.id.next_left)) >= 15.5);
        advance(20000);  // 订单页的定位也到了新位置，行程结束时带上
        a.findViewById(R.id.current_order_next_rl).performClick();
        // Waiting for cfhj ensures the latest dialog is the end-of-trip summary and not an earlier
        // dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cfhj) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        JSONObject order = call("Driver/GetOrderState", token, "orderid", "10001").getJSONObject("order");
        // The summary must match the server's stored amount and times; the distance is fixed at
        // 1.4.
        assertEquals(order.getString("orderamount"), dialogText(d, R.id.cfhj));
        assertEquals("1.4", dialogText(d, R.id.xcjl));
        assertEquals(order.getString("times"), dialogText(d, R.id.xcsc));
        // Ending the trip turns both tracking flags off.
        assertFalse(MonitorService.isRunning || BaiDuYingYan.isRefresh);
        service.destroy();
    }

    @Test
    public void settlementOfACompletedTrip() throws Exception {
        String token = signIn();
        final SettlementActivity s = Robolectric.buildActivity(SettlementActivity.class,
                new Intent().putExtra("orderid", "10002").putExtra("type", 1)).setup().get();
        // total_cost stays empty until the order reply is applied.
        waitUntil(() -> text(s, R.id.total_cost).length() > 0);
        JSONObject order = call("Driver/GetOrderState", token, "orderid", "10002").getJSONObject("order");
        assertEquals("送机", text(s, R.id.settlement_type));
        assertEquals("已付款", text(s, R.id.settlement_state));
        assertEquals(order.getString("orderamount"), text(s, R.id.total_cost));
        // The labels wrap server values; mileage goes inside full-width parentheses.
        assertEquals("里程（" + order.getString("mileage") + "）", text(s, R.id.rangecost));
        assertEquals("时长费（35）", text(s, R.id.timecost));
        // 申请复核：确认后发送，提示成功
        s.findViewById(R.id.right_menu_down).performClick();
        // login_ok_phone is the confirm button of the review confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.login_ok_phone).performClick();
        waitUntil(() -> "申请复核成功客服会与您联系".equals(ShadowToast.getTextOfLatestToast()));
        // On the server, reviewperson goes to 1 after a sent request; settlementRules shows it
        // stays 0 when nothing is sent.
        assertEquals(1, call("Driver/GetOrderState", token, "orderid", "10002").getJSONObject("order").getInt("reviewperson"));
        // 计费规则
        advance(1100);
        s.findViewById(R.id.ckgz).performClick();
        Intent rules = nextStarted(s);
        AccountingRulesActivity r = Robolectric.buildActivity(AccountingRulesActivity.class, rules).setup().get();
        assertEquals("舒适型·呼和浩特", text(r, R.id.vehicle_information));
        assertEquals("12.00", text(r, R.id.qbj));
        assertEquals("2.50", text(r, R.id.lcf));
        assertEquals("0.50", text(r, R.id.scf));
        // 行车轨迹：折线和起点、终点标记
        advance(1100);
        s.findViewById(R.id.xcgj_li).performClick();
        TravelPathActivity t = Robolectric.buildActivity(TravelPathActivity.class, nextStarted(s)).setup().get();
        final BaiduMap map = ((MapView) t.findViewById(R.id.trave_path_mapView)).getMap();
        // Three overlays appear in a fixed order, polyline then end marker then start marker, and
        // the index reads below rely on that order.
        waitUntil(() -> map.getOverlays().size() == 3);
        List<Overlay> overlays = map.getOverlays();
        assertEquals(2, ((PolylineOptions) overlays.get(0).getOptions()).getPoints().size());
        MarkerOptions end = (MarkerOptions) overlays.get(1).getOptions();
        MarkerOptions start = (MarkerOptions) overlays.get(2).getOptions();
        assertEquals("终点", end.getTitle());
        assertEquals("起点", start.getTitle());
        assertEquals(40.826, start.getPosition().latitude, 1e-6);   // 内蒙古饭店
        assertEquals(40.851, end.getPosition().latitude, 1e-6);     // 白塔机场
        // 行程后打开的结算页，返回到主页
        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), nextStarted(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void settlementRules() throws Exception {
        String token = signIn();
        // 从已完成订单列表打开（type 2）的未付款订单
        final SettlementActivity s = Robolectric.buildActivity(SettlementActivity.class,
                new Intent().putExtra("orderid", "10008").putExtra("type", 2)).setup().get();
        waitUntil(() -> text(s, R.id.total_cost).length() > 0);
        assertEquals("待支付", text(s, R.id.settlement_state));
        assertEquals("约车", text(s, R.id.settlement_type));
        // 没有网络时申请复核只提示，不发送
        s.findViewById(R.id.right_menu_down).performClick();
        // The network is removed after the confirmation dialog opens, so the check happens on
        // confirm.
        shadowOf((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.login_ok_phone).performClick();
        assertEquals(s.getString(R.string.checkNet), ShadowToast.getTextOfLatestToast());
        // reviewperson still 0 shows no request reached the server.
        assertEquals(0, call("Driver/GetOrderState", token, "orderid", "10008").getJSONObject("order").getInt("reviewperson"));
        // 返回只关闭本页
        advance(1100);
        s.findViewById(R.id.topTitle_leftRl).performClick();
        assertTrue(s.isFinishing());
        // Null means no activity was started.
        assertEquals(null, nextStarted(s));
    }

    /** 订单数据还没到（服务器被占着）：联系客服打开拨号页，申请复核照常按订单号发送。 */
    @Test
    public void settlementMenuBeforeOrderLoads() throws Exception {
        String token = signIn();
        final SettlementActivity s;
        // Holding the server's monitor keeps the order reply from arriving while the menu is used.
        synchronized (server()) {
            s = Robolectric.buildActivity(SettlementActivity.class,
                    new Intent().putExtra("orderid", "10008").putExtra("type", 2)).setup().get();
            s.findViewById(R.id.right_menu_up).performClick();
            Intent dial = nextStarted(s);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            // With no order loaded there is no phone number yet, so the dial intent carries only
            // "tel:".
            assertEquals("tel:", dial.getDataString());
            advance(1100);
            s.findViewById(R.id.right_menu_down).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.login_ok_phone).performClick();
        }
        // After the monitor is released, the review request still completes, sent with the order
        // id from the intent.
        waitUntil(() -> "申请复核成功客服会与您联系".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, call("Driver/GetOrderState", token, "orderid", "10008").getJSONObject("order").getInt("reviewperson"));
    }

    /** 轨迹到达前离开页面：请求取消，轨迹不再画到已关闭的页面上。 */
    @Test
    public void travelPathLeftBeforeTrackLoads() throws Exception {
        signIn();
        final TravelPathActivity t;
        synchronized (server()) {
            ActivityController<TravelPathActivity> c = Robolectric.buildActivity(TravelPathActivity.class,
                    new Intent().putExtra("orderid", "10002")).setup();
            t = c.get();
            // The page is destroyed while the track reply is still held back.
            c.pause().stop().destroy();
        }
        // The client's dispatcher is read by reflection to tell when no call is still in flight.
        final Dispatcher d = ((OkHttpClient) ReflectionHelpers.getStaticField(OkHttpUtils.class, "mOkHttpClient")).dispatcher();
        // Both conditions are needed: no running call and an idle main looper, so any drawing
        // posted from a reply would already have run.
        waitUntil(() -> d.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        // No overlays and no toast show the late reply left the closed page untouched.
        assertEquals(0, ((MapView) t.findViewById(R.id.trave_path_mapView)).getMap().getOverlays().size());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void travelPathWithoutTrack() throws Exception {
        signIn();
        // 还没开始的订单没有轨迹，别人的订单服务器答 2006：都说“无法获取轨迹”，“知道了”关闭页面
        for (String orderid : new String[]{"10001", "10028"}) {
            final TravelPathActivity t = Robolectric.buildActivity(TravelPathActivity.class,
                    new Intent().putExtra("orderid", orderid)).setup().get();
            // The isShowing check matters on the second pass, where the first pass's dismissed
            // dialog may still be the latest.
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("无法获取轨迹", dialogText(d, R.id.message));
            d.findViewById(R.id.login_ok_phone).performClick();
            // The 知道了 button closes the page, and nothing was drawn.
            assertTrue(t.isFinishing());
            assertEquals(0, ((MapView) t.findViewById(R.id.trave_path_mapView)).getMap().getOverlays().size());
        }
    }
}
