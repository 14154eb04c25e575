/*
 * Robolectric tests for the side menu, the personal centre and its password change, settings,
 * about us with version notes, and the test screen. Screens are opened with the intent the
 * previous screen started, as reported by nextStarted, so each one gets the extras its caller set.
 * commonInfo() stores the GetCommonInfo reply in preferences as login does, and the about and
 * version-notes screens read it from there. Settings tests check the preference keys SPUtils
 * keeps, which other screens read later.
 */
package com.nordano.neimenggaosudriver.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordano.neimenggaosudriver.AppTestBase;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.CommonInfoBean;
import com.nordano.neimenggaosudriver.jpush.SpeechUtil;
import com.nordano.neimenggaosudriver.utils.ImageLoaderUtil;
import com.nordano.neimenggaosudriver.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 侧边菜单、个人中心与修改密码、设置、关于我们与版本介绍、测试页面。 */
public class MenuSettingsTest extends AppTestBase {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * A null intent lets Robolectric build the activity with its default intent.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Does not advance the clock, so tests call advance(1100) before repeat clicks on guarded
     * buttons.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static MenuActivity menuWithDriver() throws Exception {
        final MenuActivity menu = open(MenuActivity.class, null);
        // Waits until the driver info reply has filled in the name.
        waitUntil(() -> "张建国".equals(text(menu, R.id.drivername)));
        return menu;
    }

    /** 像登录时那样把 GetCommonInfo 的答复存起来（客服电话另存）。 */
    private CommonInfoBean commonInfo(boolean contact) throws Exception {
        // Asks the server with app version 1 and system type 1, the values the app reports.
        JSONObject info = call("Driver/GetCommonInfo", null, "appversion", "1", "systemtype", "1")
                .getJSONObject("commoninfo");
        CommonInfoBean bean = new Gson().fromJson(info.toString(), CommonInfoBean.class);
        // Saved from the bean, not the raw JSON, so the stored text has only the bean's fields.
        SPUtils.saveCommonInfo(mApp, new Gson().toJson(bean));
        // Without contact, no service phone is saved; upToDateNoServicePhoneAndUnchosenPreference
        // relies on this.
        if (contact) {
            SPUtils.saveContactPhone(mApp, bean.getConcact());
        }
        return bean;
    }

    /** 客服电话弹框的拨打按钮。 */
    private TextView dialButton(AboutUsActivity about) {
        click(about, R.id.about_us_call);
        // The phone popup is the latest popup window; its dial button has the camera-button id.
        PopupWindow pop = shadowOf(mApp).getLatestPopupWindow();
        return (TextView) pop.getContentView().findViewById(R.id.btn_camera_pop_camera);
    }

    private void waitToast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void menuShowsTheDriverAndOpensEachEntry() throws Exception {
        // Mounts external storage before the menu loads the head image.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn();
        MenuActivity menu = menuWithDriver();
        assertEquals("4.9", text(menu, R.id.driverrate));
        assertEquals("约车,接机,送机", text(menu, R.id.supportorder));
        assertEquals(server().baseUrl() + "img/head1.png", SPUtils.getHeadUrl(menu));
        // Waits until the image loader has produced the head bitmap.
        waitUntil(() -> ImageLoaderUtil.getLoacalBitmap() != null);

        // Parallel to screens below: the entry at each index opens the screen at the same index.
        int[] entries = {R.id.my_contribution_rl, R.id.my_order_rl, R.id.my_message_rl, R.id.offline_maps_rl,
                R.id.about_us_rl, R.id.set_up_rl, R.id.head_portrait};
        Class<?>[] screens = {MyContributionActivity.class, MyOrderActivity.class, MessageInfoActivity.class,
                OfflineMapsActivity.class, AboutUsActivity.class, SetUpActivity.class, PersonalCenterActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(menu, entries[i]);
            assertEquals(screens[i].getName(), screen(nextStarted(menu)));
        }
        click(menu, R.id.menu_back_LL);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void personalCentreChangesThePassword() throws Exception {
        signIn();
        MenuActivity menu = menuWithDriver();
        // The second head-portrait view also opens the personal centre.
        click(menu, R.id.head_portrait2);
        PersonalCenterActivity centre = open(PersonalCenterActivity.class, nextStarted(menu));
        assertEquals("张建国", text(centre, R.id.personal_center_name));
        assertEquals("车牌号：蒙A12345", text(centre, R.id.personal_center_plateno));

        click(centre, R.id.personal_center_password_rl);
        final PasswordVerifyActivity verify = open(PasswordVerifyActivity.class, nextStarted(centre));
        EditText old = (EditText) verify.findViewById(R.id.password_verify_et);
        old.setText("654321");
        click(verify, R.id.password_verify_next);
        // A wrong old password keeps the verify screen open.
        waitToast("密码错误");
        assertFalse(verify.isFinishing());
        old.setText(PASSWORD);
        advance(1100);
        click(verify, R.id.password_verify_next);
        // The right password finishes the verify screen and starts the modify screen.
        waitUntil(verify::isFinishing);

        final PasswordModifyActivity modify = open(PasswordModifyActivity.class, nextStarted(verify));
        EditText first = (EditText) modify.findViewById(R.id.password_modify_et1);
        EditText second = (EditText) modify.findViewById(R.id.password_modify_et2);
        // Each row holds the first entry, the second entry and the toast expected: five characters
        // is too short, and a mismatch is reported separately.
        String[][] tries = {{"abc12", "abc12", "密码格式错误"}, {"abc123", "abc124", "两次密码不一致"}};
        for (String[] t : tries) {
            first.setText(t[0]);
            second.setText(t[1]);
            advance(1100);
            click(modify, R.id.password_modify_next);
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
        }
        // With the second entry now matching the first, saving succeeds.
        second.setText("abc123");
        advance(1100);
        click(modify, R.id.password_modify_next);
        waitUntil(modify::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        Intent back = nextStarted(modify);
        assertEquals(PersonalCenterActivity.class.getName(), screen(back));
        // The return to the personal centre reuses the existing screen by bringing it to the
        // front.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertEquals(0, call("Driver/Login", null, "mobile", PHONE, "password", "abc123", "logintype", "0")
                .getInt("status"));
        // 下次启动的静默登录用新密码
        assertEquals("abc123", SPUtils.getPassword(mApp));
    }

    @Test
    public void settingsSwitchVoiceAndKeepTheNavigationPreference() throws Exception {
        // Creating SpeechUtil makes the TextToSpeech instance captured on the next line.
        SpeechUtil speech = new SpeechUtil(mApp);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        SetUpActivity setUp = open(SetUpActivity.class, null);
        click(setUp, R.id.set_up_speechtbn_RL);
        assertEquals("关闭后，将不对消息做语音播报", ShadowToast.getTextOfLatestToast());
        speech.startSpeakingString("您已上班");
        // With voice switched off, speaking produces no text.
        assertNull(shadowOf(tts).getLastSpokenText());
        click(setUp, R.id.set_up_speechtbn_RL);
        speech.startSpeakingString("您已上班");
        assertEquals("您已上班", shadowOf(tts).getLastSpokenText());

        click(setUp, R.id.set_up_pianhao_setbtn_rl);
        // Kept so the navigation screen can be opened a second time with the same intent.
        Intent toNavi = nextStarted(setUp);
        SetNaviActivity navi = open(SetNaviActivity.class, toNavi);
        click(navi, R.id.set_navi_selected_RL2);
        assertTrue(navi.isFinishing());
        // 订单页（CurrentOrderDetailsActivity）读这两个键：jzdhph 为 0 时不再询问，按 setNavi 导航
        assertEquals(2, SPUtils.get(mApp, "setNavi", 0));
        assertEquals(0, SPUtils.get(mApp, "jzdhph", 1));
        navi = open(SetNaviActivity.class, toNavi);
        // Reopened, the screen marks the saved second choice.
        assertEquals(View.VISIBLE, navi.findViewById(R.id.set_navi_selected_iv2).getVisibility());
        assertEquals(View.GONE, navi.findViewById(R.id.set_navi_selected_iv1).getVisibility());
    }

    @Test
    public void aboutUsShowsTheNewVersionAndCallsService() throws Exception {
        signIn();
        // Stores the reply with the service phone so the dial button has a number.
        commonInfo(true);
        AboutUsActivity about = open(AboutUsActivity.class, null);
        assertEquals("V1.0", text(about, R.id.appVersionCode));
        // Shown because the stored server version is newer than the app's.
        assertEquals(View.VISIBLE, about.findViewById(R.id.appVersionCircle).getVisibility());
        TextView dial = dialButton(about);
        assertEquals("拨打 400-600-1234", dial.getText().toString());
        dial.performClick();
        // Dialing closes the popup and starts the dialer.
        assertFalse(shadowOf(mApp).getLatestPopupWindow().isShowing());
        Intent call = nextStarted(about);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-600-1234", call.getDataString());

        // Past the double-click guard before the next button.
        advance(1100);
        click(about, R.id.version_introduced_rl);
        final VersionIntroducedActivity notes = open(VersionIntroducedActivity.class, nextStarted(about));
        assertEquals("发现新版本", text(notes, R.id.versionIntro_isnew));
        assertEquals("1.1", text(notes, R.id.versionIntro_version));
        assertEquals("发布时间:2017-03-20", text(notes, R.id.versionIntro_time));
        assertEquals("V1.0", text(notes, R.id.versionIntro_currentVersionTv));
        assertEquals("(发布时间:2017-01-10)", text(notes, R.id.versionIntro_currentVersionTimeTv));
        // Sets up device storage before the download writes the package.
        deviceStorage();
        click(notes, R.id.versionIntro_downLoad);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        final Intent[] install = new Intent[1];
        waitUntil(() -> (install[0] = nextStarted(notes)) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded package has the expected length of 22 bytes.
        assertEquals(22, new File(mApp.getExternalFilesDir("NeiMengGaoSuDriver"), "neimenggaosudriver.apk").length());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void testScreenButtonsOpenTheirScreens() throws Exception {
        MainActivityTest test = open(MainActivityTest.class, null);
        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5};
        Class<?>[] screens = {MainActivity1.class, MainActivity2.class, WaterWaveViewActivity.class,
                WaterWaveViewActivity2.class, RadarScanningActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(test, buttons[i]);
            Intent intent = nextStarted(test);
            assertEquals(screens[i].getName(), screen(intent));
            // Each target is also built, to check that it starts with the intent it received.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
        }
        click(test, R.id.btn6);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_toast_message);
        assertEquals("订单已被抢走", message.getText().toString());
    }

    /** 版本与服务器相同、没有客服电话、只看不选导航偏好。 */
    @Test
    public void upToDateNoServicePhoneAndUnchosenPreference() throws Exception {
        signIn();
        CommonInfoBean same = commonInfo(false);
        // Version fields are set to the app's own, then saved again, so no update counts as
        // available.
        same.setVersionno(1);
        same.setVersion("1.0");
        SPUtils.saveCommonInfo(mApp, new Gson().toJson(same));
        AboutUsActivity about = open(AboutUsActivity.class, null);
        assertEquals(View.GONE, about.findViewById(R.id.appVersionCircle).getVisibility());
        TextView dial = dialButton(about);
        // The button text has no number after it because no service phone was saved.
        assertEquals("拨打 ", dial.getText().toString());
        dial.performClick();
        assertEquals("没有客服电话", ShadowToast.getTextOfLatestToast());
        // Without a number, the dialer is not started.
        assertNull(nextStarted(about));

        advance(1100);
        click(about, R.id.version_introduced_rl);
        VersionIntroducedActivity notes = open(VersionIntroducedActivity.class, nextStarted(about));
        assertEquals("已是最新版本", text(notes, R.id.versionIntro_isnew));
        assertEquals("V1.0", text(notes, R.id.versionIntro_version));
        // No download is offered when already up to date.
        assertEquals(View.GONE, notes.findViewById(R.id.versionIntro_downLoad).getVisibility());

        // 打开导航偏好又返回：不算选过，订单页仍询问
        SetNaviActivity navi = open(SetNaviActivity.class, null);
        click(navi, R.id.topTitle_leftRl);
        assertTrue(navi.isFinishing());
        // Leaving without choosing writes neither key.
        assertFalse(SPUtils.contains(mApp, "jzdhph"));
        assertFalse(SPUtils.contains(mApp, "setNavi"));
    }

    /** 客服电话弹框从关于我们页面的底部弹出，而不是贴在屏幕顶上。 */
    @Test
    public void servicePhonePopupShowsAtTheBottom() throws Exception {
        signIn();
        commonInfo(true);
        AboutUsActivity about = open(AboutUsActivity.class, null);
        View pop = dialButton(about).getRootView();
        // Read from the popup root's window layout parameters.
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) pop.getLayoutParams()).gravity);
    }
}
