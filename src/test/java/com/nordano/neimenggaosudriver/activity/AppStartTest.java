/*
 * Robolectric tests that start LaunchActivity twice: once as a first run and once as a later run
 * with a saved account, and check which screen it opens next. Both tests build the activity, move
 * the clock past the launch wait, then poll nextStarted until an intent appears, because the
 * screen decides only after its server replies arrive. The later-run test plays the system
 * permission dialog itself, passing onRequestPermissionsResult the grant array a device would
 * give.
 */
package com.nordano.neimenggaosudriver.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.nordano.neimenggaosudriver.AppTestBase;
import com.nordano.neimenggaosudriver.utils.AppUtils;
import com.nordano.neimenggaosudriver.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

    @Test
    public void firstRunReachesTheGuidePages() throws Exception {
        server();
        ActivityController<LaunchActivity> c = Robolectric.buildActivity(LaunchActivity.class).setup();
        // Nothing stores oldVersion here, unlike the later-run test, so the activity takes the
        // first-run branch once 3100 ms pass.
        advance(3100);
        final LaunchActivity a = c.get();
        final Intent[] next = new Intent[1];
        // A one-element array carries the intent out of the lambda, because a local used in a
        // lambda must be effectively final.
        waitUntil(() -> (next[0] = nextStarted(a)) != null);
        assertEquals(GuideActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(3, next[0].getStringArrayListExtra("guidePathList").size());
    }

    /** 上次登录过：广告之后要存储权限（code 2），司机允许后（像真机，MOUNT_UNMOUNT_FILESYSTEMS 仍被拒）静默登录，到主页并保存新 token。 */
    @Test
    public void laterRunWithSavedAccountLogsInSilently() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String oldToken = signIn();
        SPUtils.put(app, "oldVersion", AppUtils.getVersionName(app));
        // Storage starts denied, so the activity has to ask for it; that produces the request read
        // below.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final LaunchActivity a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        advance(3100);
        // The first 3100 ms cover the launch wait, and the ad path arrives with the common info.
        // The second 3100 ms run out the ad before the permission request.
        waitUntil(() -> SPUtils.getCommonInfo(a).getAdpage() != null);
        advance(3100);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        nextStarted(a);   // 系统的权限对话框
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(app).denyPermissions(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
        // The permission is refused both in the shadow and in the result array, so login must
        // still proceed with one requested permission missing. indexOf assumes it is among the
        // requested ones.
        granted[java.util.Arrays.asList(asked.requestedPermissions).indexOf(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS)] = PackageManager.PERMISSION_DENIED;
        a.onRequestPermissionsResult(2, asked.requestedPermissions, granted);
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted(a)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        String token = SPUtils.getUser(a).getCookies();
        // A different token shows a real login took place, and status 0 shows the server accepts
        // the new token.
        assertNotEquals(oldToken, token);
        assertEquals(0, call("Driver/GetDriverInfo", token).getInt("status"));
    }
}
