/*
 * Robolectric tests for CurrentOrderDetailsActivity. Each test opens the screen with an orderid
 * extra against the test server, then checks texts, map markers, spoken text, dialogs and the
 * intents started. The open helper resets ShadowDialog and polls until the state title is filled
 * or a dialog shows, so later assertions see a loaded page. The next helper presses the next-step
 * button and polls for the expected title. Tests change the server's order state between opens to
 * reach later stages. The GPS provider is switched on before each test.
 */
package com.nordano.neimenggaosudriver.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.nordano.neimenggaosudriver.AppTestBase;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.loginstatue.DriverWorkState;
import com.nordano.neimenggaosudriver.utils.OrderStateAddTypeUtil;
import com.nordano.neimenggaosudriver.utils.SPUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 当前订单页：司机从订单列表打开订单（extra "orderid"），已登录上班，服务器替身里订单 10001 待出发。
 */
public class CurrentOrderDetailsTest extends AppTestBase {

    /**
     * The Robolectric application of the current test, used for system services, preferences and
     * intents.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * This runs before every test: a GPS prompt would otherwise be the first dialog and would
     * satisfy open's wait.
     */
    @Before
    public void gpsOn() {
        // 司机手机 GPS 打开（否则页面先弹“打开GPS”框）
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** 像订单列表那样打开订单页，等订单加载完（或弹框出现）。 */
    private CurrentOrderDetailsActivity open(String orderid) throws Exception {
        // The reset makes getLatestDialog report only a dialog from this open, not one left by an
        // earlier open in the same test. The cancelled and missing-order checks depend on this.
        ShadowDialog.reset();
        Intent intent = new Intent(mApp, CurrentOrderDetailsActivity.class).putExtra("orderid", orderid);
        final CurrentOrderDetailsActivity a = Robolectric.buildActivity(CurrentOrderDetailsActivity.class, intent).setup().get();
        // There are two exits. A normal order fills the state title, while a cancelled or unknown
        // order shows a dialog and leaves the title empty.
        waitUntil(() -> !text(a, R.id.order_details_state).isEmpty() || ShadowDialog.getLatestDialog() != null);
        return a;
    }

    /**
     * Reads a TextView inside the most recent dialog. It throws NullPointerException if no dialog
     * has shown since the last reset.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * The helper polls for the title instead of checking at once, because the button's effect
     * lands only after the server answers.
     */
    private void next(final CurrentOrderDetailsActivity a, final String title) throws Exception {
        a.findViewById(R.id.current_order_next_rl).performClick();
        waitUntil(() -> text(a, R.id.order_details_state).equals(title));
    }

    private static BaiduMap map(CurrentOrderDetailsActivity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    /**
     * Every overlay's options are cast to MarkerOptions, so any overlay that is not a marker would
     * fail with ClassCastException. Coordinates are compared with exact equality, so expected
     * values must match the stub's numbers digit for digit, e.g. 40.851, 111.824.
     */
    private static boolean hasMarkerAt(CurrentOrderDetailsActivity a, double lat, double lng) {
        for (Overlay o : map(a).getOverlays()) {
            MarkerOptions m = (MarkerOptions) o.getOptions();
            if (m.getPosition().latitude == lat && m.getPosition().longitude == lng) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void job1_loadsTheOrder_cancelled_notTheDrivers() throws Exception {
        // Order 10001 starts in the stub's waiting-to-depart state, and all fields shown come from
        // the stub's order data.
        signInOnDuty();
        CurrentOrderDetailsActivity a = open("10001");
        assertEquals("待出发", text(a, R.id.order_details_state));
        assertEquals("王女士", text(a, R.id.current_order_name));
        assertEquals("接机", text(a, R.id.current_order_type));
        assertEquals("呼和浩特白塔国际机场", text(a, R.id.current_order_startaddress));
        assertEquals("内蒙古饭店", text(a, R.id.current_order_endaddress));
        assertEquals("航班CA1101", text(a, R.id.current_order_bz));
        assertEquals("出发接人", text(a, R.id.next_right));
        assertNull(ShadowDialog.getLatestDialog());

        // State 8 makes the load end in the cancelled dialog, whose OK button finishes the screen.
        server().setOrderState("10001", 8);
        CurrentOrderDetailsActivity b = open("10001");
        assertEquals("订单已被取消", dialogText(R.id.message));
        ShadowDialog.getLatestDialog().findViewById(R.id.login_ok_tv).performClick();
        assertTrue(b.isFinishing());

        // 10028 names no order in the stub, giving the does-not-exist dialog.
        CurrentOrderDetailsActivity c = open("10028");
        assertEquals("订单不存在", dialogText(R.id.message));
        ShadowDialog.getLatestDialog().findViewById(R.id.login_ok_tv).performClick();
        assertTrue(c.isFinishing());
    }

    @Test
    public void job2_nextStepWalksTheOrderWithPositionAndVoice() throws Exception {
        String token = signInOnDuty();
        CurrentOrderDetailsActivity a = open("10001");
        // This is read after open, since the activity's TextToSpeech instance exists only once it
        // has started. The shadow records the last text spoken.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The arrays advance in step. After press i the title is titles[i] and the button reads
        // buttons[i]. The voice says spoken[i], which is the button label from before the press,
        // e.g. press 0 speaks the initial 出发接人. The last button label repeats because the trip has
        // ended.
        String[] titles = {"已出发", "已抵达", "接到乘客", "行程中", "行程结束"};
        String[] buttons = {"已抵达", "接到乘客", "开始服务", "行程结束", "行程结束"};
        String[] spoken = {"出发接人", "已抵达", "接到乘客", "开始服务", "行程结束"};
        for (int i = 0; i < titles.length; i++) {
            next(a, titles[i]);
            assertEquals(buttons[i], text(a, R.id.next_right));
            assertEquals(spoken[i], tts.getLastSpokenText());
        }
        // 开始服务时报的位置成了行程轨迹的起点
        JSONArray points = call("Driver/GetOrderLine", token, "orderid", "10001").getJSONArray("points");
        assertEquals(111.7519, points.getJSONObject(0).getJSONArray("location").getDouble(0), 1e-9);
        assertEquals(40.8414, points.getJSONObject(0).getJSONArray("location").getDouble(1), 1e-9);

        // 语音关：不播报；下班：请先上班；无网络：网络提示
        server().setOrderState("10001", 2);
        SPUtils.put(mApp, "speechState", false);
        CurrentOrderDetailsActivity b = open("10001");
        tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        next(b, "已出发");
        assertNull(tts.getLastSpokenText());
        // With the shared DriverWorkState off duty, the click ends in a toast, and the state title
        // stays unchanged.
        DriverWorkState.getInstance().setWorking(false);
        b.findViewById(R.id.current_order_next_rl).performClick();
        assertEquals("请先上班", ShadowToast.getTextOfLatestToast());
        DriverWorkState.getInstance().setWorking(true);
        // A null active network makes the connectivity check fail. The click shows the checkNet
        // toast, and the title is still the one from the last successful step.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        b.findViewById(R.id.current_order_next_rl).performClick();
        assertEquals(mApp.getString(R.string.checkNet), ShadowToast.getTextOfLatestToast());
        assertEquals("已出发", text(b, R.id.order_details_state));
    }

    @Test
    public void job3_mapShowsDriverPickupDistanceAndDropOff() throws Exception {
        signInOnDuty();
        CurrentOrderDetailsActivity a = open("10001");
        // The driver's position is fed to the map's my-location layer as soon as the order loads,
        // while the marker at 40.851, 111.824 is the pickup point.
        assertEquals(40.8414, map(a).getMyLocationData().latitude, 1e-9);
        assertEquals(111.7519, map(a).getMyLocationData().longitude, 1e-9);
        assertTrue(hasMarkerAt(a, 40.851, 111.824));
        // After 20000 ms a marker also sits at the driver's position, and the distance text held
        // in field mXxk is filled.
        advance(20000);
        assertTrue(hasMarkerAt(a, 40.8414, 111.7519));
        assertEquals("距离乘客上车点6.2公里", ((TextView) ReflectionHelpers.getField(a, "mXxk")).getText().toString());

        // In state 6 (in trip) the map shows the drop-off marker and no longer the pickup marker.
        server().setOrderState("10001", 6);
        CurrentOrderDetailsActivity b = open("10001");
        assertEquals("行程中", text(b, R.id.order_details_state));
        assertTrue(hasMarkerAt(b, 40.826, 111.686));
        assertFalse(hasMarkerAt(b, 40.851, 111.824));
    }

    @Test
    public void job5_endOfTripDialogLeadsToSettlementOrMain() throws Exception {
        signInOnDuty();
        // The same end-of-trip flow runs once per dialog button. State 6 is reset on each pass
        // because the previous pass ended the trip.
        for (int button : new int[]{R.id.ckxq, R.id.jxtd}) {
            server().setOrderState("10001", 6);
            CurrentOrderDetailsActivity a = open("10001");
            next(a, "行程结束");
            Dialog end = ShadowDialog.getLatestDialog();
            assertTrue(end.isShowing());
            end.findViewById(button).performClick();
            // Either button starts a screen and finishes this one. ckxq goes to SettlementActivity
            // with the order id and type 1, and jxtd goes to MainActivity.
            Intent started = nextStarted(a);
            assertTrue(a.isFinishing());
            if (button == R.id.ckxq) {
                assertEquals(SettlementActivity.class.getName(), started.getComponent().getClassName());
                assertEquals("10001", started.getStringExtra("orderid"));
                assertEquals(1, started.getIntExtra("type", 0));
            } else {
                assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void job6_callPassengerAndCustomerService() throws Exception {
        signInOnDuty();
        CurrentOrderDetailsActivity a = open("10001");
        // ACTION_DIAL only opens the dialer with the passenger's number filled in; it places no
        // call.
        a.findViewById(R.id.current_order_call).performClick();
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        // The title bar's right button shows the side menu. Its right_menu_down entry dials the
        // service line and hides the menu again.
        a.findViewById(R.id.topTitle_rightRl).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.current_order_details_muen_rl).getVisibility());
        a.findViewById(R.id.right_menu_down).performClick();
        assertEquals("tel:400-600-1234", nextStarted(a).getDataString());
        assertEquals(View.GONE, a.findViewById(R.id.current_order_details_muen_rl).getVisibility());
    }

    @Test
    public void job7_navigationAsksPreferenceThenRoutePlanningFails() throws Exception {
        // 测试环境：support 库的 TintResources 用系统类加载器找转圈动画类，沙箱里类不同；
        // 先在应用上下文里建一个转圈，让 DrawableInflater 缓存沙箱里的构造器（真机无此问题）
        new ProgressBar(mApp);
        signInOnDuty();
        CurrentOrderDetailsActivity a = open("10001");
        // Before departure, navigation is refused with a toast. Only once the order reaches 已出发
        // does the button ask for a route preference.
        a.findViewById(R.id.right_menu_up).performClick();
        assertEquals("请先出发接人", ShadowToast.getTextOfLatestToast());
        next(a, "已出发");

        a.findViewById(R.id.right_menu_up).performClick();
        Dialog pref = ShadowDialog.getLatestDialog();
        // tj stays disabled until a preference is picked. After gsyx and jzph it submits, and
        // idling the main looper lets the failure toast post.
        assertFalse(pref.findViewById(R.id.tj).isEnabled());
        pref.findViewById(R.id.gsyx).performClick();
        ((CheckBox) pref.findViewById(R.id.jzph)).setChecked(true);
        pref.findViewById(R.id.tj).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("算路失败", ShadowToast.getTextOfLatestToast());
        // The choice is stored under setNavi as 2, and the next press reuses it without asking.
        assertEquals(2, SPUtils.get(mApp, "setNavi", 0));

        // 记住了偏好：不再问，直接算路
        ShadowToast.reset();
        a.findViewById(R.id.right_menu_up).performClick();
        // The latest dialog now lacks gsyx, so it is not the preference dialog. It is no longer
        // showing once planning has failed.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.gsyx));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("算路失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void job8_pushedOrderIdClosesTheScreen() throws Exception {
        signInOnDuty();
        // 主页上班后以手机号为别名注册推送
        JPushInterface.setAliasAndTags(mApp, PHONE, null, null);
        CurrentOrderDetailsActivity a = open("10001");
        // Idling the main looper delivers the push handling. 10004 names another order and leaves
        // the screen open, while 10001 matches the shown order and finishes it.
        assertTrue(JPushInterface.sendMessage(PHONE, "10004"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertTrue(JPushInterface.sendMessage(PHONE, "10001"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void nextStepRefusedByTheServer() throws Exception {
        signInOnDuty();
        final CurrentOrderDetailsActivity a = open("10001");
        final View next = a.findViewById(R.id.current_order_next_rl);
        // 订单已被别处推进：服务器不允许（2005），按钮恢复，仍可再按
        server().setOrderState("10001", 4);
        next.performClick();
        // The button hides while the request is pending, then reappears after the refusal with the
        // title unchanged, so the driver can press again.
        assertEquals(View.GONE, next.getVisibility());
        waitUntil(() -> next.getVisibility() == View.VISIBLE);
        assertEquals("待出发", text(a, R.id.order_details_state));
        server().setOrderState("10001", 2);
        next(a, "已出发");
        // 乘客取消了订单（2003）：提示框，“知道了”关闭页面
        server().setOrderState("10001", 8);
        next.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("订单已被取消", dialogText(R.id.message));
        ShadowDialog.getLatestDialog().findViewById(R.id.login_ok_tv).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backKeyLeavesTheScreenOtherKeysReachTheSystem() throws Exception {
        signInOnDuty();
        CurrentOrderDetailsActivity a = open("10001");
        // dispatchKeyEvent returns false for a volume key, passing it on. It returns true for
        // back, which finishes the screen in the waiting-to-depart state.
        assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertFalse(a.isFinishing());
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());                      // 待出发：返回键关闭订单页
    }

    @Test
    public void orderStateAndTypeTexts() {
        // States 1 through 9 are checked: both ends give an empty string, and 2 to 8 give the
        // titles the screen shows.
        List<String> states = new ArrayList<String>();
        for (int s = 1; s <= 9; s++) {
            states.add(OrderStateAddTypeUtil.orderState(s));
        }
        assertEquals(Arrays.asList("", "待出发", "已出发", "已抵达", "接到乘客", "行程中", "行程结束", "订单取消", ""), states);
        assertEquals("约车", OrderStateAddTypeUtil.orderType(1));
        assertEquals("接机", OrderStateAddTypeUtil.orderType(2));
        assertEquals("送机", OrderStateAddTypeUtil.orderType(3));
    }
}
