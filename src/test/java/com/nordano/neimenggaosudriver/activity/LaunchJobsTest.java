/*
 * Robolectric tests for the guide, launch and advertising screens, checking which activity each
 * starts and when. The guide test builds its intent from the stub server's guidepage list, the
 * same extra the launch screen passes. The launch tests store oldVersion equal to the running
 * version to take the later-run path, then step the clock across the 3-second ad wait.
 * launchPastTheAd bundles that launch-and-wait sequence for the silent-login cases, and
 * assertOpensLoginAndFinishes checks the shared ending.
 */
package com.nordano.neimenggaosudriver.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.nordano.neimenggaosudriver.AppTestBase;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.config.Configs;
import com.nordano.neimenggaosudriver.utils.AppUtils;
import com.nordano.neimenggaosudriver.utils.SPUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 启动页、引导页、广告页各自的工作（issue 6 的 1-4）。 */
public class LaunchJobsTest extends AppTestBase {

    @After
    public void restoreFlags() {
        Configs.IsShowUpdateDialog = true;   // 弹框改了这个静态开关，别影响别的测试
    }

    /** 引导页：页数来自 guidepage；"跳过" 和最后一页的 "立即体验" 都打开登录页。 */
    @Test
    public void guidePagesSkipAndStartOpenLogin() throws Exception {
        // The page paths come straight from the server's common info, so the expected count
        // matches what the stub serves.
        JSONArray pages = call("Driver/GetCommonInfo", null, "systemtype", "1")
                .getJSONObject("commoninfo").getJSONArray("guidepage");
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < pages.length(); i++) {
            list.add(pages.getString(i));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
                .putStringArrayListExtra("guidePathList", list);
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        assertEquals(3, ((ViewPager) g.findViewById(R.id.guideActivity_viewPager)).getAdapter().getCount());
        // The start button is hidden on the first page and appears only on the last, index 2 of
        // the 3 pages.
        assertEquals(View.GONE, g.findViewById(R.id.guideActivity_ljtyBtn).getVisibility());
        g.findViewById(R.id.guideActivity_skipBtn).performClick();
        assertOpensLoginAndFinishes(g);

        g = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ((ViewPager) g.findViewById(R.id.guideActivity_viewPager)).setCurrentItem(2);
        // The 500 ms advance lets the page change settle before the button's visibility is read.
        advance(500);
        View start = g.findViewById(R.id.guideActivity_ljtyBtn);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertOpensLoginAndFinishes(g);
    }

    /** 以后的启动、没有保存的账号：广告显示 3 秒，然后登录页。 */
    @Test
    public void laterRunShowsTheAdThenLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // oldVersion equal to the running version marks a later run, and with no saved phone there
        // is nothing to log in with.
        SPUtils.put(app, "oldVersion", AppUtils.getVersionName(app));
        final LaunchActivity a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        advance(3100);
        final ImageView ad = (ImageView) a.findViewById(R.id.launchActivity_ad);
        waitUntil(() -> ad.getVisibility() == View.VISIBLE);
        // The stored ad path is the stub's base URL plus img/ad.png.
        assertEquals(server().baseUrl() + "img/ad.png", SPUtils.getCommonInfo(a).getAdpage());
        // 2900 ms after the ad shows, nothing has started. 200 ms more crosses the 3-second mark,
        // and LoginActivity starts.
        advance(2900);
        assertNull(nextStarted(a));
        advance(200);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** 静默登录被拒：密码已改（1010）弹账号对话框，"重新登录" 关掉所有页面去登录页；手机号不存在（1006）去登录页并忘掉该号。 */
    @Test
    public void silentLoginRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "oldVersion", AppUtils.getVersionName(app));
        SPUtils.putPhone(app, PHONE);
        // The stored password is one the stub rejects, which gives the 1010 reply.
        SPUtils.putPassword(app, "654321");
        LaunchActivity a = launchPastTheAd();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.unUseable), text(d, R.id.message));
        d.findViewById(R.id.login_ok_phone).performClick();
        assertOpensLoginAndFinishes(a);
        assertTrue(SPUtils.getLoginOutState(app));

        // The flag is reset because the first case set it, so the second launch begins from the
        // same state.
        SPUtils.putLoginOutState(app, false);
        // A number with no driver on the stub gives 1006, after which the saved phone is cleared
        // to an empty string.
        SPUtils.putPhone(app, "13900000009");
        final LaunchActivity b = launchPastTheAd();
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted(b)) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("", SPUtils.getPhone(app));
    }

    /** 广告页（由意图启动）：显示服务器的广告图，3 秒后打开登录页并关闭自己。 */
    @Test
    public void advertisingOpensLoginAfterItsDelay() throws Exception {
        AdvertisingActivity a = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        // The same 3-second split: nothing has started at 2900 ms, and LoginActivity has started
        // by 3100 ms.
        advance(2900);
        assertNull(nextStarted(a));
        advance(200);
        assertOpensLoginAndFinishes(a);
        // 显示的是桩服务器的广告（Passenger/GetAdvertisementPath，16 像素见方），不是 48 像素的本地启动图：看 Glide 放大它的倍数
        final ImageView image = (ImageView) a.findViewById(R.id.advertisingActivity_imageView);
        waitUntil(() -> image.getDrawable() instanceof TransitionDrawable);
        // Glide shows the loaded image as layer 1 of a TransitionDrawable. The shadow bitmap's
        // description records the applied scale, which for a 16 px source is view height / 16.
        Bitmap ad = ((GlideBitmapDrawable) ((TransitionDrawable) image.getDrawable()).getDrawable(1)).getBitmap();
        assertTrue(shadowOf(ad).getDescription().contains("scale=" + image.getHeight() / 16f));
    }

    /**
     * Builds the launch screen and runs 3100 ms both before and after waiting for the ad to show,
     * so the caller starts past the ad's delay.
     */
    private static LaunchActivity launchPastTheAd() throws Exception {
        final LaunchActivity a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        advance(3100);
        final View ad = a.findViewById(R.id.launchActivity_ad);
        waitUntil(() -> ad.getVisibility() == View.VISIBLE);
        advance(3100);
        return a;
    }

    private static void assertOpensLoginAndFinishes(Activity a) {
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * Reads a TextView in the dialog; an id missing from the dialog gives NullPointerException.
     */
    private static String text(Dialog d, int id) {
        return ((android.widget.TextView) d.findViewById(id)).getText().toString();
    }
}
