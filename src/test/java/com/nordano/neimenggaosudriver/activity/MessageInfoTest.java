/*
 * Robolectric tests for MessageInfoActivity's two message tabs (order and system), checked against
 * the test server's data. Each test signs in, opens the screen, and acts on it through the helpers
 * below: taps, five-step drags, scrolling to the footer, and clicks in the latest dialog. Rows are
 * read back through the list's real adapter, so assertions see what is actually bound on screen.
 * The results are compared with server queries made through call, and some tests change server
 * state first (deleting news, logging in elsewhere) to drive the failure paths.
 */
package com.nordano.neimenggaosudriver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordano.neimenggaosudriver.AppTestBase;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.adapter.SystemMessageAdapter;
import com.nordano.neimenggaosudriver.bean.SystemMessageBean;
import com.nordano.neimenggaosudriver.loginstatue.DriverWorkState;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import library.PullToRefreshSwipeMenuListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageInfoTest extends AppTestBase {

    /**
     * A null intent gives a plain launch. The helper returns only after the list is visible, which
     * is when the first page has been shown.
     */
    private static MessageInfoActivity open(Intent intent) throws Exception {
        final MessageInfoActivity a = Robolectric.buildActivity(MessageInfoActivity.class, intent).setup().get();
        waitUntil(() -> list(a).getVisibility() == View.VISIBLE);
        return a;
    }

    private static PullToRefreshSwipeMenuListView list(MessageInfoActivity a) {
        return (PullToRefreshSwipeMenuListView) a.findViewById(R.id.listView);
    }

    /**
     * Counts message rows only: the adapter count minus the header and footer rows. For example,
     * 12 entries with one header and one footer gives 10.
     */
    private static int rows(MessageInfoActivity a) {
        PullToRefreshSwipeMenuListView l = list(a);
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** 第 i 条消息的行（经真实的 adapter 绑定）。 */
    private static View row(MessageInfoActivity a, int i) {
        // Position i + 1 skips the single pull-to-refresh header. A null convertView forces a
        // freshly bound row.
        PullToRefreshSwipeMenuListView l = list(a);
        return l.getAdapter().getView(i + 1, null, l);
    }

    private static String rowText(MessageInfoActivity a, int i, int id) {
        return ((TextView) row(a, i).findViewById(id)).getText().toString();
    }

    private static boolean grey(MessageInfoActivity a, int i) {
        // A row whose message_li background is the E4E4E4 colour counts as read.
        // tapMarksReadAndOpensOrderOrSettlement checks this against the server's readed flag.
        int color = ((ColorDrawable) row(a, i).findViewById(R.id.message_li).getBackground()).getColor();
        return color == a.getResources().getColor(R.color.color_E4E4E4);
    }

    /** 点第 i 条消息（列表位置带一行 header）。 */
    private static void tap(MessageInfoActivity a, int i) {
        // Passes the bound row view, the header-shifted position and id 0, as a real click on the
        // list would.
        list(a).performItemClick(row(a, i), i + 1, 0);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both "now". The event is recycled once dispatch returns.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** 手指从 (x0,y0) 分几步移到 (x1,y1) 后抬起。 */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        // Five equal steps. For a drag from y 20 to y 300 the moves land at 76, 132, 188, 244 and
        // 300, then the finger lifts at the end point.
        for (int i = 1; i <= 5; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    /** 滑到最后一条，footer 露出即加载更多。 */
    private static void scrollToEnd(MessageInfoActivity a) {
        PullToRefreshSwipeMenuListView l = list(a);
        // getCount() - 2 is the last message row, because the footer is the last entry.
        // advance(10) lets the scroll callbacks run so the footer's load-more fires.
        l.setSelection(l.getCount() - 2);
        advance(10);
    }

    /** "查看更多" 已关掉：最后一页之后不再请求。 */
    private static boolean loadMoreOff(MessageInfoActivity a) {
        PullToRefreshSwipeMenuListView l = list(a);
        // The footer is the last adapter position. Its first child being GONE is taken to mean
        // load-more is turned off.
        ViewGroup footer = (ViewGroup) l.getAdapter().getView(l.getCount() - 1, null, l);
        return footer.getChildAt(0).getVisibility() == View.GONE;
    }

    /** 点对话框里 id 的按钮。 */
    private static void dialogClick(int id) {
        // Acts on the most recently shown dialog, so it must be called right after the action that
        // opened that dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
    }

    private static JSONArray serverList(String token, int type) throws Exception {
        // Queries page 1 of Driver/PollMessage for the given type (0 is the order tab in these
        // tests) and returns its "comment" array.
        return call("Driver/PollMessage", token, "type", "" + type, "pageNO", "1").getJSONArray("comment");
    }

    @Test
    public void tabsListPagesRefreshAndFail() throws Exception {
        String token = signIn();
        final MessageInfoActivity a = open(null);
        // The first page holds 10 rows. Row 0 is already read (grey) and row 1 is unread (white).
        assertEquals(10, rows(a));
        assertEquals("行程已结束，请查看结算", rowText(a, 0, R.id.title));
        assertEquals("您有新的预约订单", rowText(a, 1, R.id.title));
        assertTrue(rowText(a, 1, R.id.usetime).endsWith("09:00:00"));
        assertTrue(rowText(a, 1, R.id.remind_time).startsWith("（剩余"));
        assertEquals("约车", rowText(a, 1, R.id.type));
        assertEquals("内蒙古大学", rowText(a, 1, R.id.startaddress));
        assertEquals("呼和浩特东站", rowText(a, 1, R.id.endaddress));
        assertTrue(grey(a, 0));
        assertFalse(grey(a, 1));
        // 加载更多：第二页 2 条接在后面，是最后一页
        scrollToEnd(a);
        // Page 2 adds 2 rows, giving 12, and is the last page, so load-more turns off.
        waitUntil(() -> rows(a) == 12);
        assertEquals("行程已结束，请查看结算", rowText(a, 11, R.id.title));
        assertTrue(loadMoreOff(a));
        // 下拉刷新：回到第一页（服务器上删掉了第一条）
        call("Driver/DelNews", token, "newsid", "4");
        list(a).setSelection(0);
        advance(10);
        // Pulls down 280 px from near the top edge after jumping to position 0; that distance
        // triggers the pull-to-refresh.
        drag(list(a), 50, 20, 50, 300);
        waitUntil(() -> rows(a) == 10);
        assertEquals("您有新的预约订单", rowText(a, 0, R.id.title));
        // 系统消息：11 条分两页
        a.findViewById(R.id.topTitle_fragment_rhghttext_LL).performClick();
        waitUntil(() -> list(a).getVisibility() == View.VISIBLE && rows(a) == 10);
        assertEquals("系统升级通知：今晚 23:00 至 24:00 暂停服务", rowText(a, 0, R.id.title));
        scrollToEnd(a);
        waitUntil(() -> rows(a) == 11);
        assertTrue(loadMoreOff(a));
        // 没有网络：切回订单消息显示失败页
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        advance(1100);
        a.findViewById(R.id.topTitle_fragment_lefttext_LL).performClick();
        advance(10);
        assertEquals(View.VISIBLE, a.findViewById(R.id.loadingfail).getVisibility());
        assertEquals(a.getString(R.string.checkNet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMessagesShowsFailView() throws Exception {
        String token = signIn();
        // Deletes news ids 1 to 12 on the server so the order tab gets an empty reply. An empty
        // reply shows the fail view and hides the list.
        for (int id = 1; id <= 12; id++) {
            call("Driver/DelNews", token, "newsid", "" + id);
        }
        final MessageInfoActivity a = Robolectric.buildActivity(MessageInfoActivity.class).setup().get();
        waitUntil(() -> a.findViewById(R.id.loadingfail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(a).getVisibility());
    }

    @Test
    public void tapMarksReadAndOpensOrderOrSettlement() throws Exception {
        String token = signIn();
        final MessageInfoActivity a = open(null);
        // With DriverWorkState not working, a tap only toasts and starts nothing, but it still
        // marks the message read both on screen and on the server.
        tap(a, 1);   // 23，未上班
        assertEquals("请先上班", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
        waitUntil(() -> grey(a, 1));
        assertTrue(serverList(token, 0).getJSONObject(1).getBoolean("readed"));
        // Once working, a tap opens CurrentOrderDetailsActivity or SettlementActivity depending on
        // the message. The order id travels as the "orderid" extra.
        DriverWorkState.getInstance().setWorking(true);
        tap(a, 2);   // 25，上班中
        Intent next = nextStarted(a);
        assertEquals(CurrentOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", next.getStringExtra("orderid"));
        tap(a, 0);   // 26
        next = nextStarted(a);
        assertEquals(SettlementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("orderid"));
    }

    @Test
    public void swipeDeleteRemovesMessage() throws Exception {
        String token = signIn();
        final MessageInfoActivity a = open(null);
        // Child 0 is the header, so child 1 is the first visible message row. The swipe runs
        // leftwards across its vertical middle.
        ViewGroup first = (ViewGroup) list(a).getChildAt(1);
        float y = (first.getTop() + first.getBottom()) / 2f;
        drag(list(a), 300, y, 60, y);
        // Child 1 of the swiped row is its menu; the menu's first child is the delete text.
        TextView delete = (TextView) ((ViewGroup) first.getChildAt(1)).getChildAt(0);
        assertEquals(View.VISIBLE, first.getChildAt(1).getVisibility());
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        assertEquals("确定要删除消息吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // login_ok_phone is the confirm button of the shared confirmation dialog.
        dialogClick(R.id.login_ok_phone);
        waitUntil(() -> rows(a) == 9);
        assertEquals("您有新的预约订单", rowText(a, 0, R.id.title));
        // Checks that the deletion also reached the server, not only the list.
        assertEquals("您有新的预约订单", serverList(token, 0).getJSONObject(0).getJSONObject("content").getString("title"));
    }

    @Test
    public void allReadHidesRedDotAndReloads() throws Exception {
        String token = signIn();
        // The red dot on MainActivity becomes visible while there are unread messages. The message
        // entry starts MessageInfoActivity, and its intent is reused for open.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View dot = main.findViewById(R.id.main_message_new_tv);
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.main_message_LL).performClick();
        final MessageInfoActivity a = open(nextStarted(main));
        // topTitle_fragment_rightRl is the mark-all-read button. It asks for confirmation first.
        a.findViewById(R.id.topTitle_fragment_rightRl).performClick();
        assertEquals("确定要全部设为已读吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        dialogClick(R.id.login_ok_phone);
        // All three must hold together: the dot gone, the list reloaded to 10 rows, and row 1 now
        // read.
        waitUntil(() -> dot.getVisibility() == View.GONE && rows(a) == 10 && grey(a, 1));
        // The server's count for the aboveread=false query must drop to 0.
        assertEquals(0, call("Driver/PollMessage", token, "aboveread", "false").getInt("count"));
    }

    /** 全部已读后的重新加载从第一页开始，之后的加载更多接着第二页（两个 tab）。 */
    @Test
    public void reloadAfterAllReadStartsFromFirstPage() throws Exception {
        signIn();
        final MessageInfoActivity a = open(null);
        for (int tab = 0; tab < 2; tab++) {
            // The order tab holds 12 messages and the system tab 11; each tab spans two pages.
            final int total = tab == 0 ? 12 : 11;
            if (tab == 1) {
                systemTab(a);
            }
            scrollToEnd(a);
            waitUntil(() -> rows(a) == total);
            // Waits past the one-second click interval before pressing mark-all-read.
            advance(1100);
            a.findViewById(R.id.topTitle_fragment_rightRl).performClick();
            dialogClick(R.id.login_ok_phone);
            waitUntil(() -> list(a).getVisibility() == View.VISIBLE && rows(a) == 10);
            assertTrue(grey(a, 1));
            // Loading more after the reload must reach the same total again, which shows the page
            // counter restarted at 1 and the next load fetched page 2.
            scrollToEnd(a);
            waitUntil(() -> rows(a) == total);
        }
    }

    /** 会话在别处结束时：订单消息的加载更多停下，重新登录后加载同一页；两个 tab 加载更多不回到顶部，下拉刷新停下，订单消息提示原因。 */
    @Test
    public void failedLoadMoreAndRefreshStopAndRetryTheSamePage() throws Exception {
        signIn();
        final MessageInfoActivity a = open(null);
        for (int tab = 0; tab < 2; tab++) {
            final int total = tab == 0 ? 12 : 11;
            if (tab == 1) {
                systemTab(a);
            }
            if (tab == 0) {
                // With the session ended, load-more fails. The footer text returning to "查看更多"
                // shows the request stopped; the page is loaded again after signing back in.
                endSession();
                scrollToEnd(a);
                waitUntil(() -> "查看更多".equals(edgeText(a, list(a).getCount() - 1)));
                signInAgain();
            }
            scrollToEnd(a);
            waitUntil(() -> rows(a) == total);
            // A first visible position above 0 means appending the page did not jump the list back
            // to the top.
            assertTrue(list(a).getFirstVisiblePosition() > 0);
            list(a).setSelection(0);
            advance(10);
            endSession();
            drag(list(a), 50, 20, 50, 300);
            // The header hint returning to "下拉刷新" means the failed refresh stopped instead of
            // spinning.
            waitUntil(() -> edgeText(a, 0).startsWith("下拉刷新"));
            if (tab == 0) {
                assertEquals("您的账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
            }
            signInAgain();
        }
    }

    /** 切到系统消息 tab（点击间隔过 1 秒），等第一页 10 条。 */
    private static void systemTab(final MessageInfoActivity a) throws Exception {
        advance(1100);
        a.findViewById(R.id.topTitle_fragment_rhghttext_LL).performClick();
        waitUntil(() -> list(a).getVisibility() == View.VISIBLE && rows(a) == 10);
    }

    /** 列表头（position 0）或底（最后一行）的文字。 */
    private static String edgeText(MessageInfoActivity a, int position) {
        PullToRefreshSwipeMenuListView l = list(a);
        ViewGroup edge = (ViewGroup) l.getAdapter().getView(position, null, l);
        return ((TextView) edge.getChildAt(0)).getText().toString();
    }

    /** 会话已在别处结束：全部已读弹出下线提示；服务器上已没有的消息删不掉，留在列表里。 */
    @Test
    public void sessionEndedAndMissingMessage() throws Exception {
        String token = signIn();
        final MessageInfoActivity a = open(null);
        // News 4 is deleted on the server first, so deleting the first row in the app fails with
        // "消息不存在" and the list keeps all 10 rows.
        call("Driver/DelNews", token, "newsid", "4");
        ViewGroup first = (ViewGroup) list(a).getChildAt(1);
        float y = (first.getTop() + first.getBottom()) / 2f;
        drag(list(a), 300, y, 60, y);
        ((ViewGroup) first.getChildAt(1)).getChildAt(0).performClick();
        dialogClick(R.id.login_ok_phone);
        waitUntil(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, rows(a));
        // Logging in again through a direct Driver/Login call ends this screen's session.
        // Mark-all-read then shows a dialog titled "提醒".
        call("Driver/Login", null, "mobile", PHONE, "password", PASSWORD, "logintype", "0");
        a.findViewById(R.id.topTitle_fragment_rightRl).performClick();
        dialogClick(R.id.login_ok_phone);
        waitUntil(() -> "提醒".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString()));
    }

    /** 系统消息 adapter：显示过已读消息（灰）的行复用给未读消息时回到白色。 */
    @Test
    public void systemMessageRowRecycledFromReadIsWhite() {
        // Exercises the adapter on its own: row 0 (read) is bound first, and its view is passed as
        // convertView for row 1 (unread), whose background must be reset to white.
        Context c = RuntimeEnvironment.getApplication();
        SystemMessageBean[] beans = new Gson().fromJson(
                "[{\"title\":\"车辆年检通知\",\"readed\":true},{\"title\":\"司机培训安排\",\"readed\":false}]",
                SystemMessageBean[].class);
        SystemMessageAdapter adapter = new SystemMessageAdapter(c, Arrays.asList(beans), R.layout.message_info_fragment_item);
        FrameLayout parent = new FrameLayout(c);
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals(Color.WHITE, ((ColorDrawable) row.findViewById(R.id.message_li).getBackground()).getColor());
    }
}
