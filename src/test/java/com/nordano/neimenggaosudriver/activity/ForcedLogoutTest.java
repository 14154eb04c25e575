/*
 * Robolectric tests for the forced-logout dialog shown over MainActivity and MenuActivity when the
 * server rejects the session with code 1000 or 1002. Each test signs in, builds the main screen,
 * voids the session on the server with a logout or a second login, then builds the menu.
 * forcedDialog polls until a dialog with the expected message is showing. The 1002 path exits the
 * process, so that test installs a SecurityManager that turns System.exit into an exception, and
 * restores the previous manager afterwards.
 */
package com.nordano.neimenggaosudriver.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Process;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.AppTestBase;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.config.Configs;
import com.nordano.neimenggaosudriver.loginstatue.DriverWorkState;
import com.nordano.neimenggaosudriver.utils.RelLoginDialogUtil;
import com.nordano.neimenggaosudriver.utils.SPUtils;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** 强制下线（issue 6 的 9）：主页上打开菜单，服务器答 1000 / 1002，弹框，"重新登录" 或 "知道了"。 */
public class ForcedLogoutTest extends AppTestBase {

    @After
    public void restoreFlags() {
        Configs.IsShowUpdateDialog = true;   // 弹框改了这些静态状态，别影响别的测试
        // resumePush undoes the stopped push left by the 1002 test, so later tests can still
        // deliver messages.
        JPushInterface.resumePush(RuntimeEnvironment.getApplication());
    }

    /** 会话已失效（1000）：弹一个（只一个）"账号不可用" 框，"重新登录" 关掉所有页面去登录页。 */
    @Test
    public void answer1000ReloginClosesEveryScreen() throws Exception {
        String token = signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logging the token out on the server makes the menu's request come back as 1000.
        call("Driver/Logout", token);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Dialog d = forcedDialog(R.string.unUseable);
        RelLoginDialogUtil.showDialog1000(menu);   // 同时到达的第二个 1000 不再弹框
        // assertSame proves the second showDialog1000 call created no new dialog.
        assertSame(d, ShadowDialog.getLatestDialog());
        d.findViewById(R.id.login_ok_phone).performClick();
        assertFalse(d.isShowing());
        // Relogin finishes every open screen, starts LoginActivity, sets the logged-out flag and
        // clears the shared login state.
        assertTrue(main.isFinishing() && menu.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertTrue(SPUtils.getLoginOutState(menu));
        assertFalse(DriverWorkState.getInstance().isLogin());
    }

    /** 在别处登录了（1002）："知道了" 关掉所有页面、清推送别名，别名清空的回调停掉推送后结束进程（System.exit 在此被拦下）。 */
    @Test
    public void answer1002KnownEndsTheApp() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(100);
        // A delivered message here shows push works before the dialog, so the final failed send is
        // caused by the dialog.
        assertTrue(JPushInterface.sendMessage(PHONE, "nobadge"));
        // A second login for the same phone, with no token, is what voids the first session and
        // yields 1002.
        call("Driver/Login", null, "mobile", PHONE, "password", PASSWORD, "logintype", "0");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Dialog d = forcedDialog(R.string.offLine);
        assertEquals("重新登录", text(d, R.id.login_ok_phone));
        // The old manager is kept for the finally block. If the JDK refuses setSecurityManager
        // with UnsupportedOperationException, the test is skipped through Assume.
        SecurityManager before = System.getSecurityManager();
        try {
            System.setSecurityManager(new ExitTrap());
        } catch (UnsupportedOperationException e) {
            Assume.assumeNoException("JDK 不允许拦截 System.exit，跳过 知道了", e);
        }
        try {
            d.findViewById(R.id.login_ok_tv).performClick();
            // The click reaches System.exit through later callbacks, so the clock advances.
            // Reaching fail means exit never came.
            advance(10);
            fail("System.exit not called");
        } catch (SecurityException exit) {
            // The trap's message carries the status, so "exit 0" confirms exit was called with 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // After the trap: all screens are finishing, the process was killed, push is stopped and a
        // new message is no longer delivered.
        assertTrue(main.isFinishing() && menu.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(JPushInterface.isPushStopped(menu));
        assertFalse(JPushInterface.sendMessage(PHONE, "nobadge"));
    }

    /**
     * The helper matches on the message resource as well as on showing, because other dialogs may
     * be the latest before the forced one appears.
     */
    private static Dialog forcedDialog(final int message) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.message) != null
                    && app.getString(message).equals(text(d, R.id.message));
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** 把 System.exit 变成异常，测试的 JVM 不退出。 */
    private static class ExitTrap extends SecurityManager {
        /**
         * Both checkPermission overloads allow everything, so installing this manager alters only
         * exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        /**
         * Throwing unwinds System.exit at its caller, with the status in the message.
         */
        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }
}
