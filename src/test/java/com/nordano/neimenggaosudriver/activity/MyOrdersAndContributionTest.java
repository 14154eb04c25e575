/*
 * Robolectric tests for the order-management and contribution screens, always reached the way a
 * driver reaches them: through a MenuActivity item whose started intent is replayed by open.
 * Expected texts come from live server queries (page, statistics) that use mToken, which
 * failedOnce replaces after each forced session end. Lists are XListView instances; rows are read
 * through the adapter with header and footer excluded, while the footer's "查看更多" child and the
 * header's hint text show load and refresh progress. network swaps the active NetworkInfo and
 * returns the previous one, so each test can restore connectivity.
 */
package com.nordano.neimenggaosudriver.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.AppTestBase;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.loginstatue.DriverWorkState;
import com.nordano.neimenggaosudriver.widget.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的订单（当前 / 已完成 / 已取消）和我的贡献（机构 / 个人，按月 / 按年），从菜单打开。 */
public class MyOrdersAndContributionTest extends AppTestBase {
    /**
     * Token of the latest sign-in. page and statistics send it, so it must be refreshed after each
     * re-login.
     */
    private String mToken;

    @Test
    public void currentOrdersShowTheirDataCallAndOpenOnlyOnDuty() throws Exception {
        mToken = signIn();
        // Changes order 10004's state on the server before opening, so the current-orders tab
        // lists two orders.
        server().setOrderState("10004", 3);
        Activity a = open(R.id.my_order_rl);
        assertEquals("订单管理", text(a, R.id.topTitle_middleTv));
        waitRows(a, 2);
        // Expected values come from the server's first page for type 1. The estimate line joins
        // mileage, time and cost with the units and currency sign shown.
        JSONObject o = page(1).getJSONObject(0);
        View row = row(a, 0);
        assertEquals("今天 23:50", text(row, R.id.my_order_fragment_time));
        assertEquals("接机", text(row, R.id.my_order_fragment_type));
        assertEquals("呼和浩特白塔国际机场", text(row, R.id.my_order_fragment_startaddress));
        assertEquals("内蒙古饭店", text(row, R.id.my_order_fragment_endaddress));
        assertEquals("10001", text(row, R.id.my_order_fragment_bh));
        assertTrue(text(row, R.id.my_order_fragment_state).matches("剩余\\d+分钟"));
        assertEquals(o.getString("estimatedmileage") + "公里/" + o.getString("estimatedtime") + "分钟/￥"
                + o.getString("estimatedcost"), text(row, R.id.my_order_fragment_yg));
        View row2 = row(a, 1);
        assertEquals("明天 09:00", text(row2, R.id.my_order_fragment_time));
        assertEquals("约车", text(row2, R.id.my_order_fragment_type));
        assertEquals("已出发", text(row2, R.id.my_order_fragment_state));

        // The call button starts ACTION_DIAL with a tel: URI, not a direct call.
        row.findViewById(R.id.my_order_fragment_call).performClick();
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        // Position 2 is row index 1 plus the one header. While off duty the click only toasts;
        // advance(1100) clears the click interval before the on-duty retry.
        list(a).performItemClick(row2, 2, 0);
        assertEquals("请先上班", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
        DriverWorkState.getInstance().setWorking(true);
        advance(1100);
        list(a).performItemClick(row2, 2, 0);
        Intent next = nextStarted(a);
        assertEquals(CurrentOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10004", next.getStringExtra("orderid"));
    }

    @Test
    public void completedOrdersShowMileageAndAmountAndOpenTheSettlement() throws Exception {
        mToken = signIn();
        Activity a = open(R.id.my_order_rl);
        waitRows(a, 2);
        a.findViewById(R.id.ywc_rl).performClick();
        waitRows(a, 10);
        // Type 2 is the completed tab. Completed rows show the actual mileage and amount and hide
        // the estimate block.
        JSONObject o = page(2).getJSONObject(0);
        View row = row(a, 0);
        assertEquals("送机", text(row, R.id.my_order_fragment_type));
        assertEquals(o.getString("mileage") + "/", text(row, R.id.my_order_fragment_sjxc_gl));
        assertEquals("￥" + o.getString("orderamount"), text(row, R.id.my_order_fragment_sjxc_je));
        assertEquals("", text(row, R.id.my_order_fragment_state));
        assertEquals(View.VISIBLE, row.findViewById(R.id.my_order_fragment_sjxc_rl).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.my_order_fragment_yg_rl).getVisibility());
        assertEquals("未支付", text(row(a, 1), R.id.my_order_fragment_state));   // 10026 未付

        // Opens SettlementActivity with the order id and the extra "type" set to 2.
        list(a).performItemClick(row, 1, 0);
        Intent next = nextStarted(a);
        assertEquals(SettlementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("orderid"));
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void cancelledOrdersShowTheirCancelTime() throws Exception {
        mToken = signIn();
        Activity a = open(R.id.my_order_rl);
        waitRows(a, 2);
        a.findViewById(R.id.yqx_rl).performClick();
        waitRows(a, 2);
        View row = row(a, 0);
        assertEquals("10003", page(3).getJSONObject(0).getString("orderid"));
        assertEquals(page(3).getJSONObject(0).getString("canceltime"), text(row, R.id.my_order_fragment_qxsj));
        assertEquals(View.VISIBLE, row.findViewById(R.id.my_order_fragment_qxsj_rl).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.my_order_fragment_state).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.my_order_fragment_bh_rl).getVisibility());
    }

    /** 三个订单页签：无网提示、分页到末页、下拉刷新回到第一页、空答复显示空页。 */
    @Test
    public void orderTabsPageRefreshShowEmptyAndNoNetwork() throws Exception {
        mToken = signIn();
        // Opening with no network gives the checkNet toast and the fail view. The saved
        // NetworkInfo is restored right after.
        NetworkInfo net = network(null);
        Activity a = open(R.id.my_order_rl);
        assertEquals(a.getString(R.string.checkNet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.loadingfail).getVisibility());
        network(net);

        a.findViewById(R.id.ywc_rl).performClick();
        waitRows(a, 10);
        // Each footer click adds a page of up to 10 rows: 10, then 20, then 23. The short last
        // page hides the footer, and the pull-down then resets the list to 10 rows.
        footer(a).performClick();
        waitRows(a, 20);
        assertEquals(View.VISIBLE, footer(a).getVisibility());
        footer(a).performClick();
        waitRows(a, 23);
        assertEquals(View.GONE, footer(a).getVisibility());
        pullDown(list(a));
        waitRows(a, 10);

        // Moving nine more orders to state 8 gives 11 cancelled orders, so the cancelled tab shows
        // 10 rows plus one more on page 2.
        for (int id = 10005; id <= 10013; id++) {   // 共 11 个已取消
            server().setOrderState(String.valueOf(id), 8);
        }
        advance(1100);
        a.findViewById(R.id.yqx_rl).performClick();
        waitRows(a, 10);
        footer(a).performClick();
        waitRows(a, 11);
        assertEquals(View.GONE, footer(a).getVisibility());

        // With both current orders moved away, the current tab gets an empty reply, which shows
        // the fail view.
        server().setOrderState("10001", 8);
        server().setOrderState("10004", 8);
        advance(1100);
        a.findViewById(R.id.dqdd_rl).performClick();
        waitUntil(() -> a.findViewById(R.id.loadingfail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(a).getVisibility());
    }

    @Test
    public void contributionCountsAndSumsByMonthAndYear() throws Exception {
        mToken = signIn();
        Activity a = open(R.id.my_contribution_rl);
        assertEquals("机构订单", text(a, R.id.topTitle_fragment_lefttext_tv));
        assertEquals("个人订单", text(a, R.id.topTitle_fragment_rhghttext_tv));
        waitRows(a, 10);
        // The month view (statis 0) starts with 10 rows. The year view's row count is taken from
        // the server's own year page, whatever its length.
        checkStatistics(a, 0, 0);
        a.findViewById(R.id.years_rl).performClick();
        waitRows(a, statistics(0, 1, 1).length());
        checkStatistics(a, 0, 1);

        a.findViewById(R.id.topTitle_fragment_rhghttext_tv).performClick();
        waitRows(a, 10);
        checkStatistics(a, 1, 0);
        a.findViewById(R.id.years_rl).performClick();
        waitRows(a, statistics(1, 1, 1).length());
        checkStatistics(a, 1, 1);
    }

    /** 机构与个人：无网提示、分页到末页（个人页末页不足 10 条时不再加载）、下拉刷新、空答复显示空页。 */
    @Test
    public void contributionPagesRefreshShowEmptyAndNoNetwork() throws Exception {
        mToken = signIn();
        NetworkInfo net = network(null);
        Activity a = open(R.id.my_contribution_rl);
        assertEquals(a.getString(R.string.checkNet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.loadingfail).getVisibility());
        network(net);

        a.findViewById(R.id.topTitle_fragment_rhghttext_tv).performClick();
        waitRows(a, 10);
        // Personal monthly statistics: the expected total is 10 plus the length of page 2, after
        // which the footer must be hidden.
        int months = 10 + statistics(1, 0, 2).length();
        footer(a).performClick();
        waitRows(a, months);
        assertEquals(View.GONE, footer(a).getVisibility());
        pullDown(list(a));
        waitRows(a, 10);

        advance(1100);
        a.findViewById(R.id.topTitle_fragment_lefttext_tv).performClick();
        waitRows(a, 10);
        footer(a).performClick();
        waitRows(a, 11);
        assertEquals(View.GONE, footer(a).getVisibility());

        // Cancels the eleven odd-numbered orders from 10005 to 10025. The year view then gets an
        // empty reply and shows the fail view.
        for (int id = 10005; id <= 10025; id += 2) {   // 机构单全部取消
            server().setOrderState(String.valueOf(id), 8);
        }
        a.findViewById(R.id.years_rl).performClick();
        waitUntil(() -> a.findViewById(R.id.loadingfail).getVisibility() == View.VISIBLE);
    }

    /** 当前与已取消订单：会话在别处结束时加载更多和下拉刷新也停下，重新登录后加载同一页且不回到顶部；当前订单刷新为空即清空。 */
    @Test
    public void orderListsStopOnAFailedReplyAndRetryTheSamePage() throws Exception {
        mToken = signIn();
        // Moving nine orders to state 3 gives 11 current orders, so two pages are needed.
        for (int id = 10005; id <= 10013; id++) {   // 共 11 个当前订单
            server().setOrderState(String.valueOf(id), 3);
        }
        Activity a = open(R.id.my_order_rl);
        waitRows(a, 10);
        failedOnce(() -> footer(a).performClick(), () -> "查看更多".equals(text(footer(a))));
        footer(a).performClick();
        waitRows(a, 11);
        failedOnce(() -> pullDown(list(a)), () -> "下拉刷新".equals(hint(a)));
        // Moves all 11 current orders to state 8. A refresh that comes back empty must clear the
        // list to 0 rows rather than keep the old ones.
        for (int id : new int[]{10001, 10004, 10005, 10006, 10007, 10008, 10009, 10010, 10011, 10012, 10013}) {
            server().setOrderState(String.valueOf(id), 8);   // 当前订单全部取消，已取消共 13 个
        }
        pullDown(list(a));
        waitRows(a, 0);

        advance(1100);
        a.findViewById(R.id.yqx_rl).performClick();
        loadMoreFailsThenKeepsPlace(a, 13);
        failedOnce(() -> pullDown(list(a)), () -> "下拉刷新".equals(hint(a)));
    }

    /** 机构与个人：失败的加载更多同上，加载更多不回到顶部，视图重建后重新加载；机构页失败的刷新停下，月/年切换后前一个请求的回答不落到新页签。 */
    @Test
    public void contributionTabsDropLateRepliesRetryFailuresAndReloadRecreatedViews() throws Exception {
        mToken = signIn();
        Activity a = open(R.id.my_contribution_rl);
        for (int tab = 0; tab < 2; tab++) {
            if (tab == 1) {
                advance(1100);
                a.findViewById(R.id.topTitle_fragment_rhghttext_tv).performClick();
            }
            loadMoreFailsThenKeepsPlace(a, 10 + statistics(tab, 0, 2).length());
            if (tab == 0) {   // 机构页：失败的刷新停下，切换月/年后前一个请求的回答不落到新页签
                failedOnce(() -> pullDown(list(a)), () -> "下拉刷新".equals(hint(a)));

                advance(1100);
                NetworkInfo net;
                // The years click, the network drop, the 1100 ms clock jump and the month click
                // all happen while the test holds the server object's monitor. After the network
                // is restored, Thread.sleep(500) waits in real time so any late years reply can
                // land. The month tab must still show the fail view from its offline attempt.
                synchronized (server()) {   // 服务器先不答：年的请求未答时断网切回月
                    a.findViewById(R.id.years_rl).performClick();
                    net = network(null);
                    ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
                    a.findViewById(R.id.month_rl).performClick();
                }
                network(net);
                Thread.sleep(500);
                advance(10);
                assertEquals(View.VISIBLE, a.findViewById(R.id.loadingfail).getVisibility());
                assertEquals(View.GONE, list(a).getVisibility());
            }

            // Detaching and re-attaching the fragment destroys and rebuilds its view;
            // executePendingTransactions applies each step at once. The rebuilt view must load its
            // first page of 10 rows again.
            FragmentManager fm = a.getFragmentManager();
            Fragment f = fm.findFragmentById(R.id.my_contribution_fragment);
            fm.beginTransaction().detach(f).commit();
            fm.executePendingTransactions();
            fm.beginTransaction().attach(f).commit();
            fm.executePendingTransactions();
            waitRows(a, 10);
        }
    }

    // ------------------------------------------------------------------------------------------

    /** 会话在别处结束（另一处登录）时做 action，等到 stopped 成立，关掉下线框（别留给后面的测试），再重新登录。 */
    private void failedOnce(Runnable action, Callable<Boolean> stopped) throws Exception {
        // endSession must come before the action so that the action's request fails. The new token
        // goes into mToken for later page and statistics queries.
        endSession();
        action.run();
        waitUntil(stopped);
        mToken = signInAgain();
    }

    /** 第一页 10 行：加载更多失败一次后停下，再从列表中部加载更多到 rows 行，列表不回到顶部。 */
    private void loadMoreFailsThenKeepsPlace(Activity a, int rows) throws Exception {
        waitRows(a, 10);
        failedOnce(() -> footer(a).performClick(), () -> "查看更多".equals(text(footer(a))));
        // Selecting position 5 moves the list off the top first, so the later
        // getFirstVisiblePosition check can tell whether loading the page reset the scroll.
        list(a).setSelection(5);
        footer(a).performClick();
        waitRows(a, rows);
        assertTrue(list(a).getFirstVisiblePosition() > 0);
    }

    /** 列表头部的提示（下拉刷新 / 正在刷新...）。 */
    private static String hint(Activity a) {
        XListView l = list(a);
        // The header is adapter position 0; the first child of its first child holds the hint
        // text.
        ViewGroup header = (ViewGroup) l.getAdapter().getView(0, null, l);
        return text(((ViewGroup) header.getChildAt(0)).getChildAt(0));
    }

    /** 像司机那样：打开菜单，点菜单项，打开菜单启动的页面。 */
    private static Activity open(int menuItem) throws Exception {
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(menuItem).performClick();
        Intent intent = nextStarted(menu);
        // Builds whatever activity class the menu's intent names, with that same intent so its
        // extras arrive. asSubclass fails fast if the class is not an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns the previous network so the caller can put it back with a second call.
        NetworkInfo old = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return old;
    }

    private JSONArray page(int type) throws Exception {
        return call("Driver/GetOrderList", mToken, "type", "" + type, "pageNO", "1").getJSONArray("orders");
    }

    private JSONArray statistics(int type, int statis, int pageNo) throws Exception {
        return call("Driver/OrderStatistics", mToken, "type", "" + type, "statis", "" + statis,
                "pageNO", "" + pageNo).getJSONArray("statistics");
    }

    private void checkStatistics(Activity a, int type, int statis) throws Exception {
        // Checks only the first statistics row. Monthly rows show "month月" on the left and the
        // year on the right; yearly rows show the year on the left and hide the right field.
        JSONObject s = statistics(type, statis, 1).getJSONObject(0);
        View row = row(a, 0);
        assertEquals(s.getString("count"), text(row, R.id.total_orders));
        assertEquals(s.getString("cost"), text(row, R.id.total_money));
        if (statis == 0) {
            assertEquals(s.getString("month") + "月", text(row, R.id.order_top_left));
            assertEquals(s.getString("year"), text(row, R.id.order_top_right));
        } else {
            assertEquals(s.getString("year"), text(row, R.id.order_top_left));
            assertEquals(View.GONE, row.findViewById(R.id.order_top_right).getVisibility());
        }
    }

    private static XListView list(Activity a) {
        return (XListView) a.findViewById(R.id.xlistview);
    }

    /** 等到列表显示 n 行（不算头和底）。 */
    private static void waitRows(Activity a, int n) throws Exception {
        waitUntil(() -> {
            XListView l = list(a);
            return l.getVisibility() == View.VISIBLE && l.getAdapter() != null
                    && l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == n;
        });
    }

    private static View row(Activity a, int i) {
        XListView l = list(a);
        // Adds the actual header count instead of assuming a single header.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    /** 列表底部的“查看更多”。 */
    private static View footer(Activity a) {
        XListView l = list(a);
        // The last adapter entry wraps the footer; its child 0 is the view that is clicked and
        // hidden.
        return ((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0);
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** 手指往上滑回列表顶部，再往下拉 300 像素松开。 */
    private static void pullDown(XListView l) {
        // Scrolls up by half the list height at a time, at most 100 times, until position 0 is
        // first. The down, move and up events then drag 300 px from y 100 to y 400.
        for (int i = 0; i < 100 && l.getFirstVisiblePosition() > 0; i++) {
            l.scrollListBy(-l.getHeight() / 2);
        }
        long t = SystemClock.uptimeMillis();
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
