/*
 * Runs the app in Robolectric from its launcher activity and prints what a user would see; it is
 * an example with no assertions. start optionally saves credentials, then loops, advancing the
 * main looper. Each round it answers new permission requests, prints new dialogs and toasts, and
 * opens any activity the current screen starts, through open. The loop stops after 150 rounds with
 * nothing new, and then the last screen's texts are printed. open keeps the previous screen's
 * lifecycle in phone order, and texts collects visible text depth first.
 */
package com.nordano.neimenggaosudriver;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.activity.LaunchActivity;
import com.nordano.neimenggaosudriver.utils.AppUtils;
import com.nordano.neimenggaosudriver.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * 示例（不是测试）：在 Robolectric 里按清单启动 App，从启动页 LaunchActivity 开始，像用户一样授予请求的权限，
 * 跟随 App 自己打开的页面，打印每个页面的名称和可见文字、弹出的对话框和提示。
 * 服务器替身另行启动，地址由 -Ddriver.api.url 给出；-Dexample.account / -Dexample.password 给出时，
 * 先像上次登录后那样保存账号，于是启动页静默登录。见 README 的 "Start"。
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String account = System.getProperty("example.account");
        if (account != null) {
            // 上次运行留下的：看过引导页的版本、登录成功后保存的手机号和密码
            SPUtils.put(app, "oldVersion", AppUtils.getVersionName(app));
            SPUtils.putPhone(app, account);
            // A missing password property is saved as an empty string.
            SPUtils.putPassword(app, System.getProperty("example.password", ""));
            SPUtils.putLoginOutState(app, false);
        }
        System.out.println("服务器: " + System.getProperty("driver.api.url"));
        // The first screen gets a MAIN/LAUNCHER intent, like a launch from the home screen.
        ActivityController<? extends Activity> screen = open(null, new Intent(app, LaunchActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // These remember the last request, dialog and toast already handled, so each one is
        // reported once.
        ShadowActivity.PermissionsRequest handled = null;
        Dialog dialog = null;
        String toast = null;
        int quiet = 0;
        // Each round advances simulated time by 100 ms and sleeps 20 ms for background threads.
        // Any event resets quiet, so the run ends after 150 rounds without events, which is 15
        // simulated seconds.
        while (quiet < 150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            quiet++;
            Activity a = screen.get();
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            // Requests are compared by identity, so the same request object seen again is not
            // granted twice.
            if (request != null && request != handled) {
                handled = request;
                System.out.println("   授予权限: " + Arrays.toString(request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                // Robolectric does not answer the request itself, so the result callback is called
                // directly with every permission granted.
                a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                quiet = 0;
            }
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog that is new and still showing is printed.
            if (d != null && d != dialog && d.isShowing()) {
                dialog = d;
                System.out.println("   对话框: " + texts(d.getWindow().getDecorView(), new ArrayList<String>()));
                quiet = 0;
            }
            String t = ShadowToast.getTextOfLatestToast();
            // Toasts are compared by text, so a toast repeating the previous text is not printed
            // again.
            if (t != null && !t.equals(toast)) {
                toast = t;
                System.out.println("   提示: " + t);
                quiet = 0;
            }
            Intent next = shadowOf(a).getNextStartedActivity();
            // A null component means an implicit intent, which this loop cannot open as a screen.
            if (next != null && next.getComponent() == null) {
                // 权限对话框（上面已授予）或 App 之外的页面
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    System.out.println("   外部页面: " + next);
                }
            } else if (next != null) {
                // An explicit intent replaces the current screen.
                screen = open(screen, next);
                quiet = 0;
            }
        }
        printTexts(screen.get());
    }

    /** 打开下一个页面：上一个页面先暂停、后停止（它若已 finish 则销毁），如同手机上一样。 */
    private static ActivityController<? extends Activity> open(ActivityController<? extends Activity> previous,
                                                               Intent intent) throws Exception {
        if (previous != null) {
            // The previous screen's texts are printed before it is paused, while it is still in
            // front.
            printTexts(previous.get());
            previous.pause();
        }
        // Needs an explicit component naming an Activity subclass; otherwise forName or asSubclass
        // throws.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== " + cls.getSimpleName());
        // setup brings the new activity to resumed and visible before the old one is stopped.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (previous != null) {
            previous.stop();
            // Only finishing activities are destroyed; the others stay stopped, as on a back
            // stack.
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        return c;
    }

    private static void printTexts(Activity a) {
        System.out.println("   文字: " + texts(a.getWindow().getDecorView(), new ArrayList<String>()));
    }

    private static List<String> texts(View v, List<String> out) {
        // Takes text from every shown, non-empty TextView, subclasses such as buttons included, in
        // depth-first order.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
