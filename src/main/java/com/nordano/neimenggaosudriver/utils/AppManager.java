/*
 * Eager singleton holding a stack of activities. It can finish one activity and remove it, or
 * finish them all and clear the stack.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

    private static AppManager instance = new AppManager();

    /**
     * Used as a plain list. The same activity can be added twice.
     */
    private Stack<Activity> mActivityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * 移出堆栈并结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // remove drops only the first match, so a duplicate entry would stay.
            mActivityStack.remove(activity);
            // The isFinishing check avoids calling finish twice on the same activity.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // The loop runs over a copy, so changes to the stack during the loop do not break it.
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityStack.clear();
    }
}
