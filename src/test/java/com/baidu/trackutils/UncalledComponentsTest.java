/*
 * Robolectric tests that drive the app's dialogs, location and trace services, wake-lock threads
 * and string helpers through their public calls. They check what reaches the screen, the started
 * intents, broadcasts and wake locks. Each test hosts its work in a MainActivity1 from host(),
 * records listener clicks in mClicks by number, and reads dialog text through texts().
 */
package com.baidu.trackutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.OnTrackListener;
import com.baidu.trackshow.BaiDuYingYan2;
import com.baidu.trackshow.MonitorService;
import com.nordano.neimenggaosudriver.AppTestBase;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.activity.MainActivity1;
import com.nordano.neimenggaosudriver.loginstatue.LoginStatue;
import com.nordano.neimenggaosudriver.loginstatue.LogoutStatue;
import com.nordano.neimenggaosudriver.utils.AlertDialogCancelOrder;
import com.nordano.neimenggaosudriver.utils.AlertDialogGetOrder;
import com.nordano.neimenggaosudriver.utils.AlertDialogGetRGOrderjkyc;
import com.nordano.neimenggaosudriver.utils.AlertDialogPushOrder;
import com.nordano.neimenggaosudriver.utils.AlertDialogRemindOrder;
import com.nordano.neimenggaosudriver.utils.AlertDialogToastWithImage;
import com.nordano.neimenggaosudriver.utils.CompareClassUtil;
import com.nordano.neimenggaosudriver.utils.IoUtils;
import com.nordano.neimenggaosudriver.utils.MyCountDownTimer;
import com.nordano.neimenggaosudriver.utils.ReplaceStringUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 第一版里没有调用者的部件，按它们自己的写法调用。q 的隐藏字符串为空，加载不了，不测。 */
public class UncalledComponentsTest extends AppTestBase {

    /**
     * Records click order, so one assertion can check that every button listener fired once and in
     * sequence.
     */
    private final List<Integer> mClicks = new ArrayList<>();

    /**
     * Returns a listener that appends n, which tags the button that fired.
     */
    private View.OnClickListener clicked(int n) {
        return v -> mClicks.add(n);
    }

    /**
     * Adds a '|' after every text, so ids showing "A" and "B" give "A|B|". Each id must be a
     * TextView in that window, or the cast or getText fails.
     */
    private static String texts(Window window, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(((TextView) window.findViewById(id)).getText()).append('|');
        }
        return sb.toString();
    }

    /**
     * performClick runs the view's listener synchronously, so mClicks is already updated on the
     * next line.
     */
    private static void click(Window window, int... ids) {
        for (int id : ids) {
            window.findViewById(id).performClick();
        }
    }

    /**
     * setupActivity takes the activity through create, start and resume, so it has a window to
     * host dialogs.
     */
    private static Activity host() {
        return Robolectric.setupActivity(MainActivity1.class);
    }

    @Test
    public void orderDialogsShowTheirTextsAndButtonsAct() {
        Activity a = host();
        AlertDialogCancelOrder cancel = new AlertDialogCancelOrder(a, false);
        cancel.setOrderTypeTv("接机");
        cancel.setOrderMyKnowBtn(clicked(1));
        Window w = cancel.getDialogInstance().getWindow();
        // Checks the dialog's fixed title and button label along with the order type that was set.
        assertEquals("订单已取消|接机|我知道了|", texts(w, R.id.alert_cancel_order_success_tv1,
                R.id.alert_cancel_order_type_tv, R.id.alert_cancel_order_jieRen_tv));
        click(w, R.id.alert_cancel_order_jieRen_tv);
        cancel.dismiss();
        // Once dismissed, getIsShow must report false.
        assertFalse(cancel.getIsShow());

        AlertDialogGetOrder get = new AlertDialogGetOrder(a, false);
        get.setOrderShengYuTimeTV1("30分钟");
        // With the fourth flag false, the test expects the waiting button to be GONE, as asserted
        // below.
        get.setTextVisible(true, true, true, false);
        get.setOrderCheckBtn(clicked(2));
        get.setOrderJieRenBtn(clicked(3));
        w = get.getDialogInstance().getWindow();
        assertEquals("30分钟|查看订单|出发接人|", texts(w, R.id.alert_get_order_surplus_tv1,
                R.id.alert_get_order_check_tv, R.id.alert_get_order_jieRen_tv));
        assertEquals(View.GONE, w.findViewById(R.id.alert_get_order_waiting_tv).getVisibility());
        // Clicks two buttons in one call, which adds 2 and then 3.
        click(w, R.id.alert_get_order_check_tv, R.id.alert_get_order_jieRen_tv);

        AlertDialogGetRGOrderjkyc manual = new AlertDialogGetRGOrderjkyc(a, false);
        manual.setOrderIsUseNow("预约用车");
        manual.setOrderWaitingBtn(clicked(4));
        w = manual.getDialogInstance().getWindow();
        assertEquals("人工派单|预约用车|接受|拒绝|", texts(w, R.id.orderType, R.id.orderisUerNow,
                R.id.alert_get_order_jieRen_tv_rengong, R.id.alert_get_order_waiting_tv_rengong));
        click(w, R.id.alert_get_order_waiting_tv_rengong);

        AlertDialogRemindOrder remind = new AlertDialogRemindOrder(a, true);
        remind.setOrderStartTimeTV("今天 23:50");
        remind.setOrderRemindBtn(clicked(5));
        remind.setOrderNoRemindBtn(clicked(6));
        w = remind.getDialogInstance().getWindow();
        assertEquals("订单提醒|今天 23:50|稍后提醒|", texts(w, R.id.alert_remind_order_success_tv1,
                R.id.alert_remind_order_start_time_tv, R.id.alert_remind_order_remind_tv));
        click(w, R.id.alert_remind_order_remind_tv, R.id.alert_remind_order_noremind_tv);
        // Six listeners on four dialogs each fired exactly once, in the order clicked.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), mClicks);

        AlertDialogToastWithImage image = new AlertDialogToastWithImage(a, true);
        image.setMessage(R.string.appIsNewCurrent);
        image.setIcon(R.drawable.btn_shi);
        // The dialog is taken from ShadowDialog.getLatestDialog, the most recent one shown.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("已是最新版本|", texts(d.getWindow(), R.id.alert_dialog_toast_message));
        // Checks only that some image was set, not which one.
        assertNotNull(((ImageView) d.findViewById(R.id.alert_dialog_toast_image)).getDrawable());
        image.dismiss();
        assertFalse(d.isShowing());
    }

    @Test
    public void pushOrderCountsDownAndCloses() {
        AlertDialogPushOrder push = new AlertDialogPushOrder(host(), false);
        push.setUserOrderStartAddressTV("呼和浩特东站");
        // With the second flag false, the distance row is expected to be GONE.
        push.setTextVisible(true, false, true);
        push.getOrderBtn(clicked(1));
        Window w = push.getDialogInstance().getWindow();
        assertEquals("呼和浩特东站|", texts(w, R.id.alert_push_order_start_address_tv));
        assertEquals(View.GONE, w.findViewById(R.id.alert_push_order_distance_LL).getVisibility());
        // The count-down area carries the listener passed to getOrderBtn, so this click adds
        // exactly one entry.
        click(w, R.id.alert_push_order_count_down_LL);
        assertEquals(1, mClicks.size());

        // The timer is not stored; it is expected to write the remaining seconds into the dialog
        // by itself and close it at the end.
        new MyCountDownTimer(host(), push, 5000, 1000);
        advance(0);
        // Traced with a 5000 ms total and 1000 ms steps: 5s right away, 3s after advance(2000),
        // and 0s after another advance(3000).
        assertEquals("5s|", texts(w, R.id.alert_push_order_count_down_tv));
        advance(2000);
        assertEquals("3s|", texts(w, R.id.alert_push_order_count_down_tv));
        advance(3000);
        assertEquals("0s|", texts(w, R.id.alert_push_order_count_down_tv));
        // At 0s the dialog is still shown; it must close within the next advance(300).
        assertTrue(push.getIsShow());
        advance(300);
        assertFalse(push.getIsShow());
    }

    /** 没有定位时权限和 GPS 提示框出现；LocationService 从定位替身取到位置后不再出现。 */
    @Test
    public void locationServiceTakesThePositionAndGatesTheDialogs() {
        Activity a = host();
        ShowDialog permission = new ShowDialog();
        // With no location known yet, the permission dialog opens.
        permission.openGPSPermissionDialog(a);
        assertTrue(permission.dialog.isShowing());
        // 再次打开（如每次 onResume）沿用显示着的提示框，不叠加
        AlertDialog shown = permission.dialog;
        permission.openGPSPermissionDialog(a);
        assertSame(shown, permission.dialog);
        assertEquals("定位权限未开启，请在应用设置中允许定位|", texts(permission.dialog.getWindow(), R.id.name_tv));
        // Confirm closes the dialog and starts the app-details settings screen for this package.
        permission.dialog.findViewById(R.id.confirm).performClick();
        assertFalse(permission.dialog.isShowing());
        Intent settings = nextStarted(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.nordano.neimenggaosudriver", settings.getDataString());

        ShowDialog2 gps = new ShowDialog2();
        // The GPS dialog shows its own message, and its confirm button leads to the location
        // source settings instead.
        gps.openGPSPermissionDialog(a);
        assertEquals("GPS未开启，请打开GPS定位，以便记录行车轨迹|", texts(gps.dialog.getWindow(), R.id.name_tv));
        shown = gps.dialog;
        gps.openGPSPermissionDialog(a);
        assertSame(shown, gps.dialog);
        gps.dialog.findViewById(R.id.confirm).performClick();
        assertFalse(gps.dialog.isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(a).getAction());
        ShowDialog3 gps3 = new ShowDialog3();
        gps3.openGPSPermissionDialog(a);
        shown = gps3.dialog;
        gps3.openGPSPermissionDialog(a);
        assertSame(shown, gps3.dialog);
        // Closed here so that the later check proves it stays closed, rather than it still being
        // open from this call.
        gps3.cancelDialog();
        // GPS 定位到了：GPS 提示框不再出现
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.8414);
        fix.setLongitude(111.7519);
        // Once a GPS fix reaches the LocationManager, opening the GPS dialog again must leave it
        // closed.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        advance(0);
        gps.openGPSPermissionDialog(a);
        assertFalse(gps.dialog.isShowing());

        ServiceController<LocationService> controller =
                Robolectric.buildService(LocationService.class).create().startCommand(0, 1).startCommand(0, 2);
        advance(0);
        LocationService service = LocationService.getInstance();
        // getX returns the latitude and getY the longitude of the fix given above.
        assertEquals(40.8414, service.getX(), 1e-9);
        assertEquals(111.7519, service.getY(), 1e-9);
        assertTrue(LocationService.getPermission());
        // A new position in the driver.location system property is expected to be picked up by
        // advance(5000); the latitude moves by 0.01 degree.
        System.setProperty("driver.location", "40.8514,111.7619,呼和浩特市");
        advance(5000);
        assertEquals(40.8514, service.getX(), 1e-9);

        // With a position known, neither the GPS dialog nor the permission dialog opens.
        gps3.openGPSPermissionDialog(a);
        assertFalse(gps3.dialog.isShowing());
        permission.openGPSPermissionDialog(a);
        assertFalse(permission.dialog.isShowing());

        // 服务销毁后不再定位（重复的 startService 也只有一个定位客户端）
        controller.destroy();
        System.setProperty("driver.location", "40.8614,111.7719,呼和浩特市");
        advance(10000);
        // The latitude keeps the value read before destroy even after advance(10000), so no update
        // ran after the service was destroyed.
        assertEquals(40.8514, service.getX(), 1e-9);
    }

    /** 像 BaiDuYingYan 那样由订单页的广播驱动：开始、记录轨迹、熄屏持锁、守护服务续开、结束。 */
    @Test
    public void baiDuYingYan2TracesLikeBaiDuYingYan() throws Exception {
        // Marks external storage as mounted so that the start and end time file can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WriteReadFile.sDStateString = Environment.MEDIA_MOUNTED;   // 启动时存储已挂载
        Activity a = host();
        final List<Double> mileages = new ArrayList<>();
        // Collects every mileage broadcast, registered not exported; -1 marks a broadcast without
        // the extra.
        a.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mileages.add(intent.getDoubleExtra("mMileage", -1));
            }
        }, new IntentFilter(BroadCastActionUtil.CurrentMileage), Context.RECEIVER_NOT_EXPORTED);
        // Set only around initBaiDuYingYan and cleared in finally, so it does not carry over into
        // later calls.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            new BaiDuYingYan2().initBaiDuYingYan(a, "10001");
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        // The extra's value, "start" here and "end" later, selects what the trace receiver does.
        a.sendBroadcast(new Intent(BroadCastActionUtil.StartEndTraceAction).putExtra("StartEndTraceAction", "start"));
        advance(0);
        assertTrue(MonitorService.isRunning);
        List<String> started = new ArrayList<>();
        // Drains every started-service intent so that the checks don't depend on the order
        // services were started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(MonitorService.class.getName()));
        assertTrue(started.contains(LockScreenService.class.getName()));
        assertFalse(mileages.isEmpty());
        // The file name is built from the current hour in yyyyMMddHH form, matching the name
        // written at start.
        String date = (String) DateFormat.format("yyyyMMddHH", System.currentTimeMillis());
        assertTrue(WriteReadFile.ReadFile("startEndTime" + date + ".txt").contains("startTime"));

        System.setProperty("driver.location", "40.8514,111.7519,呼和浩特市");
        advance(5000);
        // 0.01 degree of latitude is about 1.1 km, hence the 1100 m bound on the recorded
        // distance.
        assertTrue(distance() > 1100);

        // 熄屏时持有 BaiDuYingYan2 的唤醒锁，亮屏时放开
        a.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        advance(0);
        assertTrue(BaiDuYingYan2.wakeLock.isHeld());
        a.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        advance(0);
        assertFalse(BaiDuYingYan2.wakeLock.isHeld());

        // 轨迹服务断了：守护服务 15 秒后重新开启 BaiDuYingYan2 的轨迹
        BaiDuYingYan2.client.stopTrace(BaiDuYingYan2.trace, new OnStopTraceListener() {
            @Override
            public void onStopTraceSuccess() {
            }

            @Override
            public void onStopTraceFailed(int code, String message) {
            }
        });
        // Another 0.01 degree north; once MonitorService restarts the trace, the total should pass
        // 2200 m.
        System.setProperty("driver.location", "40.8614,111.7519,呼和浩特市");
        Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
        advance(15000);
        assertTrue(distance() > 2200);

        // Cleared so that the last entry checked below comes from the end broadcast.
        mileages.clear();
        a.sendBroadcast(new Intent(BroadCastActionUtil.StartEndTraceAction).putExtra("StartEndTraceAction", "end"));
        advance(0);
        assertFalse(MonitorService.isRunning);
        assertEquals(MonitorService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The last mileage broadcast must equal the queried metres divided by 1000 and passed
        // through BaiDuYingYan2.convert, with zero tolerance.
        assertEquals(BaiDuYingYan2.convert(distance() / 1000), mileages.get(mileages.size() - 1), 0);
        // 解析不了的轨迹回答不会崩溃
        ((OnTrackListener) ReflectionHelpers.getStaticField(BaiDuYingYan2.class, "trackListener"))
                .onQueryHistoryTrackCallback("");
        // No assertions follow, so these last two broadcasts only need to be handled without
        // throwing.
        a.sendBroadcast(new Intent(BroadCastActionUtil.StopTimerAction));
        a.sendBroadcast(new Intent(BroadCastActionUtil.UnregisterReceiver));
        advance(0);
    }

    /** 替身上记录的这段轨迹的里程（米）。 */
    private static double distance() {
        // Starts at -1 so that a callback that never runs makes the caller's greater-than checks
        // fail.
        final double[] metres = {-1};
        // The time range 0 to Integer.MAX_VALUE covers the whole track for this entity.
        BaiDuYingYan2.client.queryDistance(BaiDuYingYan2.serviceId, "10001", 1, "", "driving", 0,
                Integer.MAX_VALUE, new OnTrackListener() {
                    @Override
                    public void onRequestFailedCallback(String message) {
                    }

                    @Override
                    public void onQueryDistanceCallback(String json) {
                        try {
                            // Reads the distance field of the JSON answer, which is in metres.
                            metres[0] = new JSONObject(json).getDouble("distance");
                        } catch (JSONException e) {
                            // A malformed answer fails the test instead of returning -1.
                            throw new AssertionError(e);
                        }
                    }
                });
        // The callback is expected to have run by the time advance(0) returns.
        advance(0);
        return metres[0];
    }

    @Test
    public void helpersGiveTheRightText() throws Exception {
        // The 11-digit number keeps its first three and last four digits, and the middle four are
        // masked.
        assertEquals("138****0001", ReplaceStringUtil.replacePhoneNumber("13800000001"));
        assertEquals("", ReplaceStringUtil.replacePhoneNumber(null));
        // Both name-style examples lose their space in the output. With it removed, the plate
        // "蒙A12345" keeps three characters and masks the other four.
        assertEquals("张*国", ReplaceStringUtil.replaceString("张 建国", 1, 2));
        assertEquals("蒙A1****", ReplaceStringUtil.replaceString2("蒙A 12345", 3));
        // The local part keeps its first and last characters and shows four stars for the six
        // hidden ones; the domain stays as it is.
        assertEquals("z****n@test.com", ReplaceStringUtil.replaceMail("zhangsan@test.com"));
        // After the round trip through a stream, the line break is gone and the two parts are
        // joined.
        assertEquals("token=abc123", IoUtils.convertStreamToString(IoUtils.String2InputStream("token=abc\n123")));
        // True for an instance of the given class and false for an instance of a different class.
        assertTrue(CompareClassUtil.CompareClass(LoginStatue.class, new LoginStatue()));
        assertFalse(CompareClassUtil.CompareClass(LoginStatue.class, new LogoutStatue()));

        Activity a = host();
        // lockScreen 在自己的线程上持有唤醒锁，stopThread 后放开并返回
        Thread lockScreen = new Thread(() -> LockScreenService.lockScreen(a, true));
        lockScreen.start();
        // The thread starts asynchronously, so the test waits until a wake lock exists and is
        // held.
        waitUntil(() -> ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        LockScreenService.stopThread();
        // join with a 5 second limit keeps a stuck loop from hanging the test; the assertion then
        // reports it.
        lockScreen.join(5000);
        assertFalse(lockScreen.isAlive() || lock.isHeld());
        // 第二种亮屏线程是 MyThread2；stopThread 让两个类的循环都停下
        LockScreenService.startLockScreenThread2(a, true);
        // The running thread is read from the static refreshThread field by reflection.
        assertTrue(ReflectionHelpers.getStaticField(LockScreenService.class, "refreshThread") instanceof LockScreenService.MyThread2);
        LockScreenService.stopThread();
        LockScreen.startLockScreenThread(a, true);
        LockScreen.stopThread();
        // After each class's stopThread, both isLock flags are expected to be false.
        assertFalse(LockScreenService.isLock || LockScreen.isLock);
        // 强制亮屏线程：立刻持有点亮屏幕的唤醒锁
        LockScreenService.startLockScreenThread(a, true);
        waitUntil(() -> ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld());
        // The tag tells this wake lock apart from those acquired earlier in the test.
        assertEquals("My Tag", shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag());
        // No assertion follows, so the call with false only has to return without throwing.
        LockScreenService.startLockScreenThread(a, false);
    }
}
