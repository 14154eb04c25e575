/*
 * Root screen class that registers with EventBus only when the concrete class has a public
 * onEventMainThread method, and unregisters when destroyed.
 */
package com.nordano.neimenggaosudriver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

/**
 * 所有页面的父类：有onEventMainThread方法的页面在这里注册EventBus
 */
public class CommonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus 注册没有onEvent方法的类会抛异常，所以只注册有onEventMainThread的页面
        if (hasEventMethod()) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean hasEventMethod() {
        // getMethods lists public methods, inherited ones included. Only the name is compared, so
        // any overload counts.
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals("onEventMainThread")) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The isRegistered guard covers screens that never registered because they have no event
        // method.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
