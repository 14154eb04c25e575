/*
 * Drives the offline-maps screen through Robolectric. Each test signs in and starts the background
 * location service so a current city exists. It then opens the screen from the menu, taps rows and
 * dialogs, and reads the rendered row text back. Helpers bind rows by calling the adapter's
 * getView directly, so assertions see the text a user would see. network() replaces the Wi-Fi and
 * active network info in the shadow ConnectivityManager to steer the download rules. Download
 * records outlive a test, so setUp removes every recorded city and tearDown destroys the location
 * service.
 */
package com.nordano.neimenggaosudriver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.nordano.neimenggaosudriver.AppTestBase;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.service.MyLocationService;
import com.nordano.neimenggaosudriver.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfflineMapsTest extends AppTestBase {
    /**
     * Location service started in setUp and kept here so tearDown can destroy it after each test.
     */
    private ServiceController<MyLocationService> mService;

    @Before
    public void setUp() throws Exception {
        // 下载记录在替身的静态字段里，跨测试保留：清掉
        MKOfflineMap offline = new MKOfflineMap();
        offline.init(null);
        // getAllUpdateInfo can return null when nothing is stored, as downloadEntryRules asserts,
        // so the loop checks for null before reading size.
        ArrayList<MKOLUpdateElement> all = offline.getAllUpdateInfo();
        for (int i = 0; all != null && i < all.size(); i++) {
            // Removing every recorded city gives each test an empty download list;
            // manageDownloadsPauseContinueDelete asserts the 无下载 empty state on open and depends
            // on this.
            offline.remove(all.get(i).cityID);
        }
        signIn();
        // 后台定位服务（主页面启动它）取得当前城市
        mService = Robolectric.buildService(MyLocationService.class).create().startCommand(0, 0);
        // Lets the service's queued work run before the screen opens; the first city row is
        // expected to show 呼和浩特市 as the current city.
        advance(10);
    }

    @After
    public void tearDown() {
        // 停掉定位服务的上传定时器（真实时间），免得它给后面的测试上传坐标
        mService.destroy();
    }

    private static ConnectivityManager cm() {
        // Application-level ConnectivityManager; its shadow is where the tests set the Wi-Fi and
        // active network info.
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** 当前网络：Wi-Fi 或手机网络。 */
    private static void network(boolean wifi) {
        ConnectivityManager cm = cm();
        // The Wi-Fi info is CONNECTED with isConnected true when wifi is true, and DISCONNECTED
        // with isConnected false otherwise; available is always true.
        NetworkInfo w = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
        // The active network is the Wi-Fi info itself for wifi=true and a connected mobile network
        // otherwise, so false means online but not on Wi-Fi; fully offline is set separately with
        // setActiveNetworkInfo(null).
        shadowOf(cm).setActiveNetworkInfo(wifi ? w : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, true));
    }

    /** 从菜单打开离线地图。 */
    private static OfflineMapsActivity open() {
        // setup() runs create, start and resume, so the menu's views accept clicks.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.offline_maps_rl).performClick();
        // nextStarted(menu) yields the intent the click started, so the screen opens with whatever
        // extras the menu put on it.
        return Robolectric.buildActivity(OfflineMapsActivity.class, nextStarted(menu)).setup().get();
    }

    private static ListView listView(OfflineMapsActivity a, int id) {
        return (ListView) a.findViewById(id);
    }

    private static View row(OfflineMapsActivity a, int listId, int i) {
        ListView l = listView(a, listId);
        // Passing no convertView inflates and binds a fresh row on each call; clicks on it run the
        // adapter's listeners even though this view is never the one inside the ListView.
        return l.getAdapter().getView(i, null, l);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** 城市列表第 i 行：分组（行首显示时）/ 名称 / 大小 / 状态。 */
    private static String city(OfflineMapsActivity a, int i) {
        View v = row(a, R.id.offLineMap_cityListview, i);
        // The group header shows only on the first row of a group, so row 1 gives "热门城市:北京市 35.0M
        // " and row 4 gives just "包头市 13.0M ".
        boolean tag = v.findViewById(R.id.cityList_item_tagLayout).getVisibility() == View.VISIBLE;
        // The status is empty for a city not downloaded, which leaves a trailing space; after a
        // finished download it reads 已下载.
        return (tag ? text(v, R.id.cityList_item_tag) + ":" : "") + text(v, R.id.cityList_item_cityname) + " "
                + text(v, R.id.cityList_item_citysize) + " " + text(v, R.id.cityList_item_citystatue);
    }

    /** 下载管理第 i 行：名称 状态。 */
    private static String local(OfflineMapsActivity a, int i) {
        View v = row(a, R.id.offLineMap_downLoadListview, i);
        return text(v, R.id.localList_item_cityName) + " " + text(v, R.id.localList_item_cityStatue);
    }

    private static void tapCity(OfflineMapsActivity a, int i) {
        // The inner city layout is the click target: on a city row it starts a download, and on a
        // province row it toggles the sub-list.
        row(a, R.id.offLineMap_cityListview, i).findViewById(R.id.cityList_item_cityLayout).performClick();
    }

    private static void tapLocal(OfflineMapsActivity a, int i) {
        ListView l = listView(a, R.id.offLineMap_downLoadListview);
        // Goes through the ListView's item-click listener, unlike tapCity, passing position i and
        // id 0; this opens the pause/continue/delete dialog.
        l.performItemClick(row(a, R.id.offLineMap_downLoadListview, i), i, 0);
    }

    private static void dialogClick(int id) {
        // Acts on the most recently shown dialog, so call it straight after the tap that opens
        // that dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void cityTab(OfflineMapsActivity a) {
        // Waits 1100 and then clicks the right title text, which switches to the city list; the
        // tests use the same wait before other repeated clicks on a page.
        advance(1100);
        a.findViewById(R.id.topTitle_fragment_rhghttext_tv).performClick();
    }

    @Test
    public void cityListShowsCurrentHotAndProvinces() {
        OfflineMapsActivity a = open();
        cityTab(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.offLineMap_cityLayout).getVisibility());
        // Rows 0–4 are the current city and then the hot cities. Row 5 opens the by-region group
        // with the national overview map, and row 9 is a province.
        assertEquals("当前城市:呼和浩特市 15.0M ", city(a, 0));
        assertEquals("热门城市:北京市 35.0M ", city(a, 1));
        assertEquals("包头市 13.0M ", city(a, 4));
        assertEquals("按区域查找:全国概略图 900K ", city(a, 5));
        assertEquals("内蒙古自治区 55.0M ", city(a, 9));
        View province = row(a, R.id.offLineMap_cityListview, 9);
        // Expanding a province fills its sub-layout with one child per city: five here, with 鄂尔多斯市
        // third at 11.0M.
        province.findViewById(R.id.cityList_item_cityLayout).performClick();
        ViewGroup sub = (ViewGroup) province.findViewById(R.id.cityList_item_subLayout);
        assertEquals(View.VISIBLE, sub.getVisibility());
        assertEquals(5, sub.getChildCount());
        assertEquals("鄂尔多斯市", text(sub.getChildAt(2), R.id.cityList_item_cityname));
        assertEquals("11.0M", text(sub.getChildAt(2), R.id.cityList_item_citysize));
    }

    @Test
    public void searchByNamePinyinAndInitials() {
        OfflineMapsActivity a = open();
        cityTab(a);
        EditText edit = (EditText) a.findViewById(R.id.searchWithDelete_et);
        ListView result = listView(a, R.id.offLineMap_searchListview);
        // While there is search text, the search list replaces the city list; Chinese text matches
        // by name.
        edit.append("包头");
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(View.GONE, listView(a, R.id.offLineMap_cityListview).getVisibility());
        assertEquals(1, result.getCount());
        assertEquals("包头市", text(row(a, R.id.offLineMap_searchListview, 0), R.id.cityList_item_cityname));
        edit.setText("");
        // Initials typed one character at a time: "b" then "j" narrows the results to 北京市.
        edit.append("b");
        edit.append("j");
        assertEquals(1, result.getCount());
        assertEquals("北京市", text(row(a, R.id.offLineMap_searchListview, 0), R.id.cityList_item_cityname));
        edit.append("1");   // 既不是汉字也不是字母：不收
        assertEquals("bj", edit.getText().toString());
        edit.setText("");
        // Full pinyin also matches, and 呼和浩特市 comes first.
        edit.append("huhehaote");
        assertEquals("呼和浩特市", text(row(a, R.id.offLineMap_searchListview, 0), R.id.cityList_item_cityname));
        // Waits before the delete icon; clearing the text hides the results and brings the city
        // list back.
        advance(1100);
        a.findViewById(R.id.searchWithDelete_delet).performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, result.getVisibility());
        assertEquals(View.VISIBLE, listView(a, R.id.offLineMap_cityListview).getVisibility());
    }

    @Test
    public void downloadOnWifiAndAskOffWifi() {
        network(true);
        OfflineMapsActivity a = open();
        cityTab(a);
        tapCity(a, 1);   // 北京市，Wi-Fi 下直接开始
        assertEquals(View.VISIBLE, listView(a, R.id.offLineMap_downLoadListview).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.offLineMap_cityLayout).getVisibility());
        assertEquals("北京市 0%", local(a, 0));
        // The assertions expect 30% after 3000 and completion by 10600 in total.
        advance(3000);
        assertEquals("北京市 30%", local(a, 0));
        advance(7600);
        assertEquals("北京市 已下载", local(a, 0));
        // 手机网络：先问
        network(false);
        cityTab(a);
        assertEquals("热门城市:北京市 35.0M 已下载", city(a, 1));
        // Off Wi-Fi, a tap asks before downloading; in this dialog the negative button is the one
        // that continues.
        tapCity(a, 2);   // 上海市
        assertEquals("检测到当前是非WiFi环境，确定要下载吗？", dialogText(R.id.message));
        dialogClick(R.id.NegativeButton);   // 继续下载
        // The newest download is listed first, above the finished one.
        assertEquals("上海市 0%", local(a, 0));
        assertEquals("北京市 已下载", local(a, 1));
    }

    @Test
    public void manageDownloadsPauseContinueDelete() {
        network(true);
        OfflineMapsActivity a = open();
        // With no downloads, the manage list is replaced by the empty-state layout.
        assertEquals(View.VISIBLE, a.findViewById(R.id.offLineMap_loadFailLayout).getVisibility());
        assertEquals("无下载", ((TextView) a.findViewById(R.id.loadingFailTV)).getText().toString());
        cityTab(a);
        tapCity(a, 4);   // 包头市
        advance(2000);
        // At 20% after 2000, the item dialog's toggle reads 暂停下载.
        tapLocal(a, 0);
        assertEquals("暂停下载", dialogText(R.id.dialog_map_pause));
        dialogClick(R.id.dialog_map_pause);
        assertEquals("包头市 已暂停20%", local(a, 0));
        // While paused, 2000 more passes with no progress. After resuming, 1000 more gives 30%, so
        // progress continues from 20% instead of restarting.
        advance(2000);
        tapLocal(a, 0);
        assertEquals("继续下载", dialogText(R.id.dialog_map_pause));
        dialogClick(R.id.dialog_map_pause);
        advance(1000);
        assertEquals("包头市 30%", local(a, 0));
        tapLocal(a, 0);
        // Delete asks for confirmation, and login_ok_phone confirms; the empty list then gives way
        // to the empty-state layout again.
        dialogClick(R.id.dialog_map_delete);
        assertEquals("删除后不可恢复，是否删除？", dialogText(R.id.message));
        dialogClick(R.id.login_ok_phone);
        assertEquals(View.VISIBLE, a.findViewById(R.id.offLineMap_loadFailLayout).getVisibility());
        assertEquals(View.GONE, listView(a, R.id.offLineMap_downLoadListview).getVisibility());
    }

    @Test
    public void autoDownloadOnWifiKeptAndResumes() {
        network(true);
        OfflineMapsActivity a = open();
        CheckBox box = (CheckBox) a.findViewById(R.id.offLineMap_checkBox);
        // Ticks auto-download on Wi-Fi, which the rest of this test relies on.
        box.performClick();
        cityTab(a);
        tapCity(a, 1);
        advance(2000);
        tapLocal(a, 0);
        dialogClick(R.id.dialog_map_pause);
        // 断开 Wi-Fi 再连上：暂停的下载继续
        network(false);
        // CONNECTIVITY_ACTION makes the screen reread the network state; without Wi-Fi the paused
        // item stays at 20%.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        advance(1000);
        assertEquals("北京市 已暂停20%", local(a, 0));
        network(true);
        // With Wi-Fi back and auto-download on, the paused item resumes: 20% plus 1000 gives 30%.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        advance(1000);
        assertEquals("北京市 30%", local(a, 0));
        // 设置保留：再打开时仍勾选
        a.finish();
        assertTrue(((CheckBox) open().findViewById(R.id.offLineMap_checkBox)).isChecked());
    }

    /** 下载入口：没有网络只提示；省份下的城市行、搜索结果行也开始下载。 */
    @Test
    public void downloadEntryRules() {
        // No active network at all: the tap only shows the checkNet toast and records nothing, so
        // getAllUpdateInfo stays null.
        shadowOf(cm()).setActiveNetworkInfo(null);
        OfflineMapsActivity a = open();
        cityTab(a);
        tapCity(a, 1);
        assertEquals(a.getString(R.string.checkNet), ShadowToast.getTextOfLatestToast());
        assertNull(new MKOfflineMap().getAllUpdateInfo());
        network(true);
        // Now on Wi-Fi, a city row inside an expanded province also starts a download.
        View province = row(a, R.id.offLineMap_cityListview, 9);
        province.findViewById(R.id.cityList_item_cityLayout).performClick();
        ((ViewGroup) province.findViewById(R.id.cityList_item_subLayout)).getChildAt(3).performClick();   // 赤峰市
        assertEquals("赤峰市 0%", local(a, 0));
        cityTab(a);
        ((EditText) a.findViewById(R.id.searchWithDelete_et)).append("dt");
        // The initials "dt" find a city outside the expanded province, and the search row's own
        // layout starts it; the newest download sits at index 0.
        row(a, R.id.offLineMap_searchListview, 0).findViewById(R.id.searchcity_item_cityLayout).performClick();   // 大同市
        assertEquals("大同市 0%", local(a, 0));
    }

    /** 网络规则：断网时正在下载的显示已暂停并暂停；自动下载开着时打开页面（Wi-Fi）即继续；关掉后 Wi-Fi 回来不继续。 */
    @Test
    public void networkAndAutoDownloadRules() {
        network(true);
        OfflineMapsActivity a = open();
        cityTab(a);
        tapCity(a, 1);
        advance(2000);
        // The network drops with no broadcast, yet the running item is shown as paused at 20% on
        // the next bind.
        shadowOf(cm()).setActiveNetworkInfo(null);
        assertEquals("北京市 已暂停20%", local(a, 0));
        // The stored record must agree with the row: after 2000 more, its status is SUSPENDED.
        advance(2000);
        assertEquals(MKOLUpdateElement.SUSPENDED, new MKOfflineMap().getUpdateInfo(2).status);
        a.finish();
        // Auto-download is stored directly under "autoDownLoad" instead of through the checkbox;
        // opening on Wi-Fi then resumes the item, shown as plain 20%.
        SPUtils.put(a, "autoDownLoad", true);
        network(true);
        a = open();
        assertEquals("北京市 20%", local(a, 0));
        tapLocal(a, 0);
        dialogClick(R.id.dialog_map_pause);
        ((CheckBox) a.findViewById(R.id.offLineMap_checkBox)).performClick();
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        advance(1000);
        assertEquals("北京市 已暂停20%", local(a, 0));
    }

    /** 没有 Wi-Fi 的设备（Wi-Fi 网络信息为 null）收到网络广播：页面照常。 */
    @Test
    public void networkBroadcastWithoutWifi() {
        network(false);
        OfflineMapsActivity a = open();
        // The Wi-Fi entry is nulled after opening, so the broadcast handler meets a missing Wi-Fi
        // info; the empty-state layout must still show.
        shadowOf(cm()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        advance(1000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.offLineMap_loadFailLayout).getVisibility());
    }

    /** 展开过的省份行复用给别的省份或回到原位：收起，不带别的省份的下属城市，再点即展开。 */
    @Test
    public void recycledExpandedProvinceRowIsBoundClosed() {
        OfflineMapsActivity a = open();
        cityTab(a);
        ListView l = listView(a, R.id.offLineMap_cityListview);
        View province = row(a, R.id.offLineMap_cityListview, 9);
        province.findViewById(R.id.cityList_item_cityLayout).performClick();
        ViewGroup sub = (ViewGroup) province.findViewById(R.id.cityList_item_subLayout);
        // Reusing the expanded row as convertView for position 10 must bind it collapsed.
        assertEquals(View.GONE, l.getAdapter().getView(10, province, l).findViewById(R.id.cityList_item_subLayout).getVisibility());
        // Rebinding position 9 into the same view collapses it too; sub is the same child view, so
        // its visibility reflects the rebind.
        l.getAdapter().getView(9, province, l);
        assertEquals(View.GONE, sub.getVisibility());
        // One click expands it again with exactly five children, so no cities from another
        // province are carried over.
        province.findViewById(R.id.cityList_item_cityLayout).performClick();
        assertEquals(View.VISIBLE, sub.getVisibility());
        assertEquals(5, sub.getChildCount());
    }
}
