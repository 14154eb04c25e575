package com.nordano.neimenggaosudriver.activity;

import android.content.Intent;

import com.nordano.neimenggaosudriver.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class AppStartTest extends AppTestBase {

    @Test
    public void firstRunReachesTheGuidePages() throws Exception {
        server();
        ActivityController<LaunchActivity> c = Robolectric.buildActivity(LaunchActivity.class).setup();
        advance(3100);
        final LaunchActivity a = c.get();
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted(a)) != null);
        assertEquals(GuideActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
