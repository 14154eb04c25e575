/*
 * Static list of live activities. finishAll finishes each one not already finishing and then
 * empties the list.
 */
package com.nordano.neimenggaosudriver.collector;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理器，用于一次关闭所有界面
 */
public class ActivityCollector {

    /**
     * Shared by the whole process. Duplicates are allowed, and nothing removes entries
     * automatically.
     */
    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有界面
     */
    public static void finishAll() {
        // Looping over a copy keeps the loop valid if a callback removes entries from the list.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared even though each finish completes later.
        activities.clear();
    }
}
