/*
 * Robolectric tests for MainActivity's on-duty and off-duty switch, today's order list,
 * unread-message dot, push registration, voice prompt, update offer, back key and teardown logout.
 * start() builds the activity and settle() waits until the shared OkHttp client has no running
 * call and the main looper is idle, so assertions see the state after every reply. State moves
 * between steps through the DriverWorkState singleton, the saved user in SPUtils, and order states
 * set on the test server. touch() and pull() create the header drag that puts the driver on duty,
 * and dialogWith() finds dialogs by their text.
 */
package com.nordano.neimenggaosudriver.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordano.neimenggaosudriver.AppTestBase;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.UseInfoBean;
import com.nordano.neimenggaosudriver.config.Configs;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.loginstatue.DriverWorkState;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;
import com.nordano.neimenggaosudriver.utils.SPUtils;
import com.nordano.neimenggaosudriver.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页 MainActivity：登录后启动，对着服务器与极光推送的替身。 */
public class MainScreenTest extends AppTestBase {

    /**
     * Kept so buttonsBackKeyAndLeavingForGood can drive the activity through pause, stop and
     * destroy.
     */
    private ActivityController<MainActivity> mController;

    /** 像登录后那样启动首页，等到所有网络回答都已处理。 */
    private MainActivity start() throws Exception {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return mController.get();
    }

    /** App 的请求都答复了、主线程也处理完了。 */
    private static void settle() throws Exception {
        // Reads the private static client in OkHttpUtils by reflection to reach its dispatcher,
        // which counts running calls.
        final Dispatcher d = ((OkHttpClient) ReflectionHelpers.getStaticField(OkHttpUtils.class, "mOkHttpClient")).dispatcher();
        // Both conditions are needed: a reply may still be in flight, or its callback may be
        // posted to the main looper and not yet run.
        waitUntil(() -> d.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Closes each response body so the connection is released; failures are dropped.
     */
    private static final Callback IGNORE = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) {
            response.close();
        }
    };

    /** 另一个司机登录并保存账号（AppTestBase.signIn 只登 13800000001）。 */
    private static void signInAs(String phone) throws Exception {
        UseInfoBean user = new UseInfoBean();
        // Builds the same saved-user record a login would: the token from Driver/Login, the
        // account, the password and one tag.
        user.setCookies(call("Driver/Login", null, "mobile", phone, "password", PASSWORD).getString("token"));
        user.setAccount(phone);
        user.setPassWord(PASSWORD);
        user.setTags(Collections.singletonList("hhht"));
        SPUtils.saveUser(RuntimeEnvironment.getApplication(), new Gson().toJson(user));
    }

    private static void touch(View v, int action, float dy) {
        long t = SystemClock.uptimeMillis();
        // A single-pointer event at x 100 and y 100 + dy, with down time and event time both now;
        // callers use the same x throughout.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, 100 + dy, 0));
    }

    /** 手指按下，向下拖 dy 像素（分两步），松开。 */
    private static void pull(View v, float dy) {
        touch(v, MotionEvent.ACTION_DOWN, 0);
        // Moves in two steps, so the view sees motion before the finger lifts at dy.
        touch(v, MotionEvent.ACTION_MOVE, dy / 2);
        touch(v, MotionEvent.ACTION_MOVE, dy);
        touch(v, MotionEvent.ACTION_UP, dy);
    }

    private static String spoken() {
        // Null when the latest TextToSpeech instance has spoken nothing, which the voice-off test
        // checks.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private static String workstatus(String token) throws Exception {
        // Asks the server directly, so the duty state is checked apart from what the screen shows;
        // the tests expect 1 after going on duty and 2 after going off.
        return call("Driver/GetDriverInfo", token).getJSONObject("info").getString("workstatus");
    }

    private static boolean visible(MainActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** 正显示的、含有这段文字的对话框。 */
    private static Dialog dialogWith(String text) {
        // Only showing dialogs count, so a dismissed dialog that still contains the text returns
        // null; the voice test waits on that.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && contains(d.getWindow().getDecorView(), text)) {
                return d;
            }
        }
        return null;
    }

    private static boolean contains(View v, String text) {
        // Substring match, so part of a longer message is enough.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        // The instanceof test in the loop condition ends at once for views that are not groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (contains(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void restoreShowsTheDutyStateAndOpensTheOrderInService() throws Exception {
        signIn();
        DriverWorkState.getInstance().setWorking(true);   // 本地残留的上班状态，服务器说没上班
        MainActivity a = start();
        assertEquals("上班", text(a, R.id.main_start_work_tv));
        assertTrue(visible(a, R.id.mian_startWorkView));
        // The server's state replaces the stale local flag on start.
        assertFalse(DriverWorkState.getInstance().isWorking());
        // Off duty, no in-service order page is opened.
        assertNull(nextStarted(a));

        String token = SPUtils.getUser(a).getCookies();
        call("Driver/AtWork", token, "type", "0");        // 服务器上已上班；10001 待出发（2，服务中）
        // A second start after the server state changed: now on duty, the in-service order page
        // opens.
        a = start();
        assertEquals("收工", text(a, R.id.main_start_work_tv));
        assertTrue(visible(a, R.id.mian_WorkingView));
        assertTrue(DriverWorkState.getInstance().isWorking());
        Intent order = nextStarted(a);
        assertEquals(CurrentOrderDetailsActivity.class.getName(), className(order));
        assertEquals("10001", order.getStringExtra("orderid"));
    }

    @Test
    public void pullingTheHeaderDownGoesOnDuty() throws Exception {
        String token = signIn();
        MainActivity a = start();
        View header = a.findViewById(R.id.mian_scroolView);
        View title = a.findViewById(R.id.titleTopLayout);
        // The closed header height, used to check the stretch and the later reset.
        int closed = title.getLayoutParams().height;
        touch(header, MotionEvent.ACTION_DOWN, 0);
        touch(header, MotionEvent.ACTION_MOVE, 200);      // 未过 300：头部跟着拉长
        assertTrue(title.getLayoutParams().height > closed);
        touch(header, MotionEvent.ACTION_MOVE, 400);      // 过了：上班
        settle();
        assertEquals("1", workstatus(token));
        assertEquals("收工", text(a, R.id.main_start_work_tv));
        assertTrue(visible(a, R.id.mian_WorkingView));
        assertFalse(visible(a, R.id.mian_startWorkView));
        View counts = (View) a.findViewById(R.id.main_today_order_finish_tv).getParent();   // 今日单数仍显示，在"收工"之上
        // Lets layout and the duty timer run before positions and visibility are read.
        advance(10);
        assertTrue(counts.isShown());
        assertTrue(counts.getBottom() <= a.findViewById(R.id.main_start_work_RL).getTop());
        // The header snaps back to its closed height once duty starts.
        assertEquals(closed, title.getLayoutParams().height);
        assertTrue(text(a, R.id.main_workingTimeTv).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(((AnimationDrawable) ((ImageView) a.findViewById(R.id.main_workingAnimImage)).getDrawable()).isRunning());
        assertEquals("您已上班", spoken());
        assertTrue(DriverWorkState.getInstance().isWorking());
        assertEquals("10001", nextStarted(a).getStringExtra("orderid"));   // 查了服务中订单
    }

    @Test
    public void tappingFinishGoesOffDutyUnlessAnOrderIsInService() throws Exception {
        String token = signInOnDuty();
        MainActivity a = start();
        // Takes the automatic order-page start so later nextStarted checks see only new starts.
        nextStarted(a);                                   // 10001 的订单页
        View finish = a.findViewById(R.id.main_start_work_RL);
        finish.performClick();
        settle();
        assertEquals("您有服务中订单，请先完成服务中订单", ShadowToast.getTextOfLatestToast());
        assertEquals("收工", text(a, R.id.main_start_work_tv));
        assertEquals("1", workstatus(token));

        // With both orders set to state 8, the same tap now succeeds.
        server().setOrderState("10001", 8);
        server().setOrderState("10004", 8);
        // Past the double-click guard of the earlier tap.
        advance(1100);
        finish.performClick();
        settle();
        assertEquals("2", workstatus(token));
        assertEquals("上班", text(a, R.id.main_start_work_tv));
        assertTrue(visible(a, R.id.mian_startWorkView));
        assertFalse(visible(a, R.id.mian_WorkingView));
        assertEquals("", text(a, R.id.main_workingTimeTv));
        assertEquals("您已下班", spoken());
        assertFalse(DriverWorkState.getInstance().isWorking());
    }

    @Test
    public void todaysOrdersAreCountedListedAndRefreshed() throws Exception {
        signIn();
        MainActivity a = start();
        assertEquals("1单", text(a, R.id.main_today_order_unfinish_tv));   // 10001
        assertEquals("1单", text(a, R.id.main_today_order_finish_tv));     // 10002
        XListView list = (XListView) a.findViewById(R.id.main_getOrder_xlistview);
        // Header and footer rows wrap the single order, so one order gives a count of 3.
        assertEquals(3, list.getAdapter().getCount());                    // 头部、10001、底部
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("呼和浩特白塔国际机场", ((TextView) row.findViewById(R.id.main_item_start_address_tv)).getText());
        assertEquals("内蒙古饭店", ((TextView) row.findViewById(R.id.main_item_end_address_tv)).getText());
        assertEquals("今天 23:50", ((TextView) row.findViewById(R.id.main_item_time)).getText());
        assertTrue(((TextView) row.findViewById(R.id.main_item_status)).getText().toString().matches("剩余\\d+分钟"));
        assertEquals("接机", ((TextView) row.findViewById(R.id.main_item_type)).getText());
        assertTrue(((TextView) row.findViewById(R.id.main_item_yugu_containt_remark)).getText().toString()
                .matches("\\d+\\.\\d公里/\\d+分钟/¥\\d+\\.\\d\\d"));
        assertFalse(visible(a, R.id.main_prompt_no_order_RL));

        // State 7 then counts as finished: after the pull-to-refresh, unfinished drops to 0 and
        // finished rises to 2.
        server().setOrderState("10001", 7);
        pull(list, 300);
        settle();
        assertEquals("0单", text(a, R.id.main_today_order_unfinish_tv));
        assertEquals("2单", text(a, R.id.main_today_order_finish_tv));
        // Only header and footer are left, and the empty-list prompt shows.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(visible(a, R.id.main_prompt_no_order_RL));
    }

    @Test
    public void anOrderOpensFromTheListOnlyOnDuty() throws Exception {
        signIn();
        MainActivity a = start();
        XListView list = (XListView) a.findViewById(R.id.main_getOrder_xlistview);
        // Off duty, tapping a row only toasts and starts nothing.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals("请先上班", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));

        pull(a.findViewById(R.id.mian_scroolView), 400);
        settle();
        nextStarted(a);                                   // 上班后自动打开的服务中订单
        // Past the double-click guard before the row tap.
        advance(1100);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent order = nextStarted(a);
        assertEquals(CurrentOrderDetailsActivity.class.getName(), className(order));
        assertEquals("10001", order.getStringExtra("orderid"));
    }

    @Test
    public void unreadMessagesDotFollowsPollAndPushes() throws Exception {
        signInOnDuty();
        MainActivity a = start();
        assertTrue(visible(a, R.id.main_message_new_tv));              // 有未读消息
        // sendMessage returns true when the alias was registered; this push hides the dot.
        assertTrue(JPushInterface.sendMessage(PHONE, "nobadge"));
        settle();
        assertFalse(visible(a, R.id.main_message_new_tv));

        server().setOrderState("10001", 8);
        // With 10001 set to state 8 first, the reload this push triggers shows 0 unfinished.
        assertTrue(JPushInterface.sendMessage(PHONE, "badge"));
        settle();
        assertTrue(visible(a, R.id.main_message_new_tv));
        assertEquals("0单", text(a, R.id.main_today_order_unfinish_tv)); // 重新加载了
        assertTrue(visible(a, R.id.main_prompt_no_order_RL));

        assertEquals("收工", text(a, R.id.main_start_work_tv));
        // This push turns the screen off duty without a tap.
        assertTrue(JPushInterface.sendMessage(PHONE, "updatestatus"));
        settle();
        assertEquals("上班", text(a, R.id.main_start_work_tv));
        assertTrue(visible(a, R.id.mian_startWorkView));
        assertFalse(DriverWorkState.getInstance().isWorking());
    }

    @Test
    public void theSavedAccountAndTagsRegisterForPush() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Stopped before start so the test shows the screen resumes push.
        JPushInterface.stopPush(app);
        start();
        assertFalse(JPushInterface.isPushStopped(app));
        // Read from the push double's static fields, where the registered alias and tags are kept.
        assertEquals(PHONE, ReflectionHelpers.getStaticField(JPushInterface.class, "sAlias"));
        assertEquals(Collections.singleton("tag1"), ReflectionHelpers.getStaticField(JPushInterface.class, "sTags"));
    }

    @Test
    public void withVoiceOffTheScreenOffersToTurnItOn() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        Configs.setSpeechState(app, false);
        start();
        Dialog prompt = dialogWith("您的语音播报已关闭，是否现在打开？");
        // The dialog's confirm button turns voice back on.
        prompt.findViewById(R.id.login_ok_phone).performClick();       // 立即打开
        assertTrue(Configs.getSpeechState(app));
        assertFalse(prompt.isShowing());
        assertTrue(dialogWith("语音播报已打开") != null);
        waitUntil(() -> dialogWith("语音播报已打开") == null);            // 2 秒后自己消失
    }

    @Test
    public void aNewerVersionOffersTheUpdate() throws Exception {
        signIn();
        Configs.IsShowUpdateDialog = true;
        MainActivity a = start();
        assertEquals(2, SPUtils.getCommonInfo(a).getVersionno());
        // The flag is cleared once the offer shows, so the offer comes once per process.
        assertFalse(Configs.IsShowUpdateDialog);
        Dialog update = dialogWith("发现新版本");
        assertTrue(contains(update.getWindow().getDecorView(), "1.新增我的贡献统计"));
        assertTrue(update.findViewById(R.id.NegativeButton).getVisibility() == View.VISIBLE);   // 下次提醒：非强制
        deviceStorage();
        update.findViewById(R.id.PositiveButton).performClick();                            // 立即更新
        assertFalse(update.isShowing());
        // Waits for the download to finish before reading the install intent.
        settle();
        Intent install = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void buttonsBackKeyAndLeavingForGood() throws Exception {
        String token = signInOnDuty();
        MainActivity a = start();
        nextStarted(a);                                   // 服务中订单页
        // The menu button opens MenuActivity.
        a.findViewById(R.id.main_menu_LL).performClick();
        assertEquals(MenuActivity.class.getName(), className(nextStarted(a)));
        // Past the double-click guard between the two buttons.
        advance(1100);
        a.findViewById(R.id.main_message_LL).performClick();
        assertEquals(MessageInfoActivity.class.getName(), className(nextStarted(a)));

        back(a);
        // The first Back press only shows the hint.
        assertEquals("再按一次返回键回到桌面", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
        Thread.sleep(2100);                               // 返回键比较的是墙上时钟
        back(a);                                          // 超过 2 秒：又只是提示
        assertNull(nextStarted(a));
        // The third press comes within 2 s of the second, so it opens the home screen; the
        // activity is kept, not finished.
        back(a);
        assertTrue(nextStarted(a).hasCategory(Intent.CATEGORY_HOME));
        assertFalse(a.isFinishing());

        synchronized (server()) {
            // 服务器正忙、App 到它的 5 条连接都占着（像网络慢时）：退出登录的请求先排队，onDestroy 不可取消它
            for (int i = 0; i < 5; i++) {
                OkHttpUtils.enqueue(UrlUtil.URL + "Driver/PollMessage", new HashMap<String, Object>(), IGNORE);
            }
            // Destroyed inside the block, so the logout request is queued behind the five open
            // calls.
            mController.pause().stop().destroy();
        }
        // Polls the server with the old token until it answers status 1000.
        waitUntil(() -> call("Driver/GetDriverInfo", token).getInt("status") == 1000);   // 已退出登录
        assertFalse(JPushInterface.sendMessage(PHONE, "badge"));                          // 别名已清
        assertFalse(DriverWorkState.getInstance().isWorking());
        assertFalse(DriverWorkState.getInstance().isLogin());
    }

    private static void back(MainActivity a) {
        // A full down-and-up pair, as a real key press sends.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void headerPullRulesAndTheDriverWithoutAVehicle() throws Exception {
        // 语音关闭：上班不播报；拉不够 300 松手复原，不上班
        String token = signIn();
        Configs.setSpeechState(RuntimeEnvironment.getApplication(), false);
        MainActivity a = start();
        View header = a.findViewById(R.id.mian_scroolView);
        View title = a.findViewById(R.id.titleTopLayout);
        int closed = title.getLayoutParams().height;
        // A 250-pixel pull is below 300: the header springs back and the driver stays off duty.
        pull(header, 250);
        settle();
        assertEquals(closed, title.getLayoutParams().height);
        assertEquals("2", workstatus(token));
        // A negative dy drags upward, which never starts duty.
        pull(header, -400);                               // 上推：不上班
        settle();
        assertEquals("2", workstatus(token));
        pull(header, 400);
        settle();
        assertEquals("1", workstatus(token));
        assertEquals("收工", text(a, R.id.main_start_work_tv));
        // With voice off, going on duty speaks nothing.
        assertNull(spoken());

        // 未绑定车辆的司机：1013，提示后仍未上班，可再下拉
        signInAs("13800000002");
        // Started again as the second driver, whose on-duty request is refused.
        a = start();
        header = a.findViewById(R.id.mian_scroolView);
        pull(header, 400);
        settle();
        assertEquals("您当前未绑定任何服务车辆，绑定车辆后方可提供服务，请与管理员联系。", ShadowToast.getTextOfLatestToast());
        assertEquals("上班", text(a, R.id.main_start_work_tv));
        assertTrue(visible(a, R.id.mian_startWorkView));
        assertFalse(DriverWorkState.getInstance().isWorking());
        int toasts = ShadowToast.shownToastCount();
        pull(header, 400);
        settle();
        // A second pull shows the toast again, so the refusal does not lock the gesture.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
