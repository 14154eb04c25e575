/*
 * Gives the whole process access to two saved driver flags: whether the driver is logged in and
 * whether they are working. Both are stored through SPUtils under keys from
 * SharedPreferencesKeyUtil. Each getter reads from storage again, so a value set anywhere shows up
 * on the next call.
 */
package com.nordano.neimenggaosudriver.loginstatue;

import com.nordano.neimenggaosudriver.config.SharedPreferencesKeyUtil;
import com.nordano.neimenggaosudriver.jpush.MyApplication;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.SPUtils;

public class DriverWorkState {
    /**
     * Assigned once in the static initializer below, before any getInstance call can run.
     */
    public static DriverWorkState sDriverWorkState;


    private DriverWorkState() {
    }

    static {
        sDriverWorkState = new DriverWorkState();
    }

    public static DriverWorkState getInstance() {
        return sDriverWorkState;
    }

    /**
     * Returns false when the key has never been written, and otherwise the stored value, which is
     * also logged. MyApplication.getInstance() must already be set, because it supplies the
     * context.
     */
    public boolean isWorking() {
        boolean workStatus = false;
        if (SPUtils.contains(MyApplication.getInstance().getApplicationContext(), SharedPreferencesKeyUtil.driverWorkStatus)) {
            workStatus = (boolean) SPUtils.get(MyApplication.getInstance().getApplicationContext(), SharedPreferencesKeyUtil.driverWorkStatus, false);
            LogUtil.e("ss", "workStatus=" + workStatus);
        }
        return workStatus;
    }


    public void setWorking(boolean workStatus) {
        SPUtils.put(MyApplication.getInstance().getApplicationContext(), SharedPreferencesKeyUtil.driverWorkStatus, workStatus);
    }


    /**
     * Follows the same pattern as isWorking for the login flag: false until setLogin has stored a
     * value.
     */
    public boolean isLogin() {
        boolean loginStatus = false;
        if (SPUtils.contains(MyApplication.getInstance().getApplicationContext(), SharedPreferencesKeyUtil.driverLoginStatus)) {
            loginStatus = (boolean) SPUtils.get(MyApplication.getInstance().getApplicationContext(), SharedPreferencesKeyUtil.driverLoginStatus, false);
            LogUtil.e("ss", "loginStatus=" + loginStatus);
        }
        return loginStatus;
    }

    public void setLogin(boolean loginStatus) {
        SPUtils.put(MyApplication.getInstance().getApplicationContext(), SharedPreferencesKeyUtil.driverLoginStatus, loginStatus);
    }
}
