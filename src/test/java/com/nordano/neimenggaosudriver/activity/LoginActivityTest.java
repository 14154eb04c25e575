/*
 * Robolectric tests that drive LoginActivity through password login, SMS-code login, a remembered
 * account, the once-per-run update offer and the input rules of its two fields. open() builds the
 * activity as a launch would and returns only after the version check has put up a new dialog, so
 * every test starts from that point. The static Configs.IsShowUpdateDialog and the SPUtils
 * preferences are shared between launches, and the tests read the saved account back from them.
 * Clicks go through click(), which first moves the clock past the double-click guard.
 */
package com.nordano.neimenggaosudriver.activity;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.AppTestBase;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.config.Configs;
import com.nordano.neimenggaosudriver.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import driverapi.DriverApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 登录页：密码登录、验证码登录、记住的账号、版本更新，以及输入框的规则。 */
public class LoginActivityTest extends AppTestBase {
    /**
     * Used both for the connectivity service that online() changes and as the context for SPUtils
     * and popup-window lookups.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void newRun() {
        // Without this reset, a test that runs after the update was offered would never see a new
        // dialog, and open() would keep waiting for one.
        Configs.IsShowUpdateDialog = true;  // 静态量：App 每次启动时的值
    }

    /** 像启动页那样打开登录页，等版本检查答回（服务器版本 2 高于 App 的 1：弹出更新提示）。 */
    private LoginActivity open() throws Exception {
        // Recorded before the build so the wait can tell the new update dialog apart from one left
        // over from an earlier launch.
        final Dialog before = ShadowDialog.getLatestDialog();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        return a;
    }

    /**
     * Appends one character at a time so per-keystroke input rules act on each character in turn,
     * as typing would. For example, in passwordLogin, typing 1201 leaves 120 because the field
     * refuses the fourth character.
     */
    private static void type(EditText et, String s) {
        for (char c : s.toCharArray()) {
            et.append(String.valueOf(c));
        }
    }

    private static void click(View v) {
        // Moves the scheduler clock 1100 ms so that two clicks in one test are not merged into one
        // double click.
        advance(1100);  // NoDoubleClickListener
        v.performClick();
    }

    /**
     * Returns null when the latest dialog has no R.id.message view, so waits that compare this
     * value with equals() simply keep polling.
     */
    private static String dialogMessage() {
        TextView m = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        return m == null ? null : m.getText().toString();
    }

    /**
     * Changes the shadow state of the active network, which the app's network check then reads;
     * passwordLogin uses it to get the offline message.
     */
    private void online(boolean on) {
        NetworkInfo info = ((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        shadowOf(info).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private static void waitForMain(final LoginActivity a) throws Exception {
        // A one-element array because the lambda cannot assign a local variable; it keeps the
        // first started intent that nextStarted reports.
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted(a)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void passwordLogin() throws Exception {
        LoginActivity a = open();
        EditText phone = (EditText) a.findViewById(R.id.login_number_et);
        EditText pwd = (EditText) a.findViewById(R.id.login_password_et);
        View login = a.findViewById(R.id.login_tv);
        type(phone, "1201");
        // 1 then 2 is an invalid prefix: the error shows and the next digit is refused.
        assertEquals("120", phone.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_phone_error_tv).getVisibility());
        phone.setText("");
        // PHONE plus one more digit: the extra digit is dropped, so the field caps the number at
        // PHONE's length.
        type(phone, PHONE + "2");
        assertEquals(PHONE, phone.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.login_phone_error_tv).getVisibility());
        assertFalse(login.isClickable());
        type(pwd, "Ab!1234567890123456");
        // The exclamation mark is dropped and the result is cut to 16 characters: 2 letters plus
        // 14 digits.
        assertEquals("Ab12345678901234", pwd.getText().toString());
        assertTrue(login.isClickable());

        // The typed password is wrong on the server, so the reply dialog says the password is
        // wrong.
        click(login);
        waitUntil(() -> "密码错误".equals(dialogMessage()));
        online(false);
        pwd.setText(PASSWORD);
        click(login);
        // Checked without waiting: while offline the click is refused at once with the
        // check-network message.
        assertEquals(a.getString(R.string.checkNet), dialogMessage());
        online(true);
        click(login);
        waitForMain(a);
        assertEquals(PHONE, SPUtils.getPhone(a));
        assertEquals(PASSWORD, SPUtils.getPassword(a));
        // On success the saved user holds a 32-character token and the tags from the login reply.
        assertEquals(32, SPUtils.getUser(a).getCookies().length());
        assertEquals(Arrays.asList("hhht", "comfort"), SPUtils.getUser(a).getTags());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        LoginActivity a = open();
        EditText pwd = (EditText) a.findViewById(R.id.login_password_et);
        View codeButton = a.findViewById(R.id.login_code_ll);
        // Switches the form to code mode, which shows the code button.
        click(a.findViewById(R.id.login_more_tv));
        assertEquals(View.VISIBLE, codeButton.getVisibility());
        type((EditText) a.findViewById(R.id.login_number_et), PHONE);
        click(codeButton);
        // Runs due main-looper tasks so the first countdown tick has set the button text.
        advance(0);
        assertEquals("60s", text(a, R.id.login_code_tv));
        assertFalse(codeButton.isClickable());
        waitUntil(() -> DriverApiServer.lastSmsCode(PHONE) != null);
        String code = DriverApiServer.lastSmsCode(PHONE);
        // Two seconds later the text drops by two, one second per tick.
        advance(2000);
        assertEquals("58s", text(a, R.id.login_code_tv));

        // Changes only the first digit, so the code keeps its length but is wrong: 1234 becomes
        // 9234, and 9876 becomes 0876.
        type(pwd, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        click(a.findViewById(R.id.login_tv));
        waitUntil(() -> "验证码错误".equals(dialogMessage()));
        // Cleared first because type() appends.
        pwd.setText("");
        type(pwd, code);
        click(a.findViewById(R.id.login_tv));
        waitForMain(a);
        assertEquals(PHONE, SPUtils.getPhone(a));
    }

    @Test
    public void rememberedAccount() throws Exception {
        // Saves an account before the launch, so the page opens in remembered-account mode with
        // the phone row hidden.
        signIn();
        LoginActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.rl_phone).getVisibility());
        assertEquals(PHONE, text(a, R.id.tv_driver_phone));
        TextView more = (TextView) a.findViewById(R.id.login_more_tv);
        assertEquals("更多", more.getText().toString());
        type((EditText) a.findViewById(R.id.login_password_et), PASSWORD);
        assertTrue(a.findViewById(R.id.login_tv).isClickable());

        click(more);
        PopupWindow pop = shadowOf(mApp).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        TextView mode = pop.getContentView().findViewById(R.id.btn_camera_pop_album);
        assertEquals("验证码登录", mode.getText().toString());
        // The popup closes itself when a mode is chosen.
        mode.performClick();
        assertFalse(pop.isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_code_ll).getVisibility());
        assertTrue(a.findViewById(R.id.login_code_ll).isClickable());

        click(more);
        pop = shadowOf(mApp).getLatestPopupWindow();
        assertEquals("切换账号", ((TextView) pop.getContentView().findViewById(R.id.btn_camera_pop_camera)).getText());
        // Switching account brings the phone row back empty. The form stays in code mode, which is
        // why the menu text now offers password login.
        pop.getContentView().findViewById(R.id.btn_camera_pop_camera).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_phone).getVisibility());
        assertEquals("", text(a, R.id.login_number_et));
        assertEquals("密码登录", more.getText().toString());
        click(more);  // 切换账号后仍在验证码模式：一次点按回到密码登录
        assertEquals(View.GONE, a.findViewById(R.id.login_code_ll).getVisibility());
        assertEquals("验证码登录", more.getText().toString());

        click(a.findViewById(R.id.login_forget_password_tv));
        // Confirming in the forgot-password dialog starts the dialer with the service number
        // prefilled, not a call.
        ShadowDialog.getLatestDialog().findViewById(R.id.login_ok_phone).performClick();
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-600-1234", dial.getDataString());
    }

    @Test
    public void updateOfferedOncePerRun() throws Exception {
        open();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("1.新增我的贡献统计\n2.修复已知问题", dialogMessage());
        TextView later = offer.findViewById(R.id.NegativeButton);
        assertEquals(View.VISIBLE, later.getVisibility());
        assertEquals("下次提醒", later.getText().toString());
        later.performClick();
        assertFalse(offer.isShowing());
        // Clears the stored common info so the wait below can only pass once the new launch has
        // saved a fresh reply.
        SPUtils.remove(mApp, "commoninfo");
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitUntil(() -> SPUtils.getCommonInfo(mApp).getVersionno() == 2);
        // The second launch got the newer version but added no dialog, because the static flag was
        // cleared by the first offer.
        assertSame(offer, ShadowDialog.getLatestDialog());

        Configs.IsShowUpdateDialog = true;  // 下一次启动 App
        // Sets up device storage before the download below writes the package.
        deviceStorage();
        LoginActivity a = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.PositiveButton).performClick();
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        final Intent[] next = new Intent[1];
        // The download ends with the install intent; by then the progress dialog reads 100 and has
        // closed.
        waitUntil(() -> (next[0] = nextStarted(a)) != null);
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        // The package is offered through the app's FileProvider rather than as a raw file path.
        assertTrue(next[0].getDataString().startsWith("content://com.nordano.neimenggaosudriver.fileprovider/download/"));
        assertTrue(next[0].getDataString().endsWith("/NeiMengGaoSuDriver/neimenggaosudriver.apk"));
        assertEquals(22, new File(a.getExternalFilesDir(Configs.DOWNLOAD_PACKAGE_NAME), Configs.DOWNLOAD_APK_NAME).length());
    }

    @Test
    public void fieldRules() throws Exception {
        LoginActivity a = open();
        EditText phone = (EditText) a.findViewById(R.id.login_number_et);
        EditText pwd = (EditText) a.findViewById(R.id.login_password_et);
        View err = a.findViewById(R.id.login_phone_error_tv);
        for (String prefix : "100 110 120 231 130 145 166 177 188 199".split(" ")) {
            phone.setText(prefix);
            // The error hides only when the number starts with 1 and its second digit is 3 or
            // more. For example, 120 shows the error, 130 hides it, and 231 shows it.
            assertEquals(prefix, prefix.startsWith("1") && prefix.charAt(1) >= '3' ? View.GONE : View.VISIBLE, err.getVisibility());
        }
        // A valid prefix that is too short is flagged only when the field loses focus.
        phone.setText("1380000");
        phone.requestFocus();
        pwd.requestFocus();  // 手机号失去焦点：不足 11 位标错
        assertEquals(View.VISIBLE, err.getVisibility());

        type(pwd, "密 _-Zz9");
        // Only ASCII letters and digits are kept: the Chinese character, the space, the underscore
        // and the hyphen are dropped.
        assertEquals("Zz9", pwd.getText().toString());
        pwd.setText("");
        click(a.findViewById(R.id.login_more_tv));  // 验证码：只收数字，最多 4 位
        type(pwd, "a12b345");
        // The letters a and b are dropped, and 5 is refused once four digits are in.
        assertEquals("1234", pwd.getText().toString());
    }
}
