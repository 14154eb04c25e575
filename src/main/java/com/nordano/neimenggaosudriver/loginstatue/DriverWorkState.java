package com.nordano.neimenggaosudriver.loginstatue;

import com.nordano.neimenggaosudriver.jpush.MyApplication;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.SPUtils;

public class DriverWorkState {
    public static DriverWorkState sDriverWorkState;


    private DriverWorkState() {
    }

    static {
        sDriverWorkState = new DriverWorkState();
    }

    public static DriverWorkState getInstance() {
        return sDriverWorkState;
    }

    public boolean isWorking() {
        boolean workStatus = false;
        if (SPUtils.contains(MyApplication.getInstance().getApplicationContext(), "driverWorkStatus")) {
            workStatus = (boolean) SPUtils.get(MyApplication.getInstance().getApplicationContext(), "driverWorkStatus", false);
            LogUtil.e("ss", "workStatus=" + workStatus);
        }
        return workStatus;
    }


    public void setWorking(boolean workStatus) {
        SPUtils.put(MyApplication.getInstance().getApplicationContext(), "driverWorkStatus", workStatus);
    }


    public boolean isLogin() {
        boolean loginStatus = false;
        if (SPUtils.contains(MyApplication.getInstance().getApplicationContext(), "driverLoginStatus")) {
            loginStatus = (boolean) SPUtils.get(MyApplication.getInstance().getApplicationContext(), "driverLoginStatus", false);
            LogUtil.e("ss", "loginStatus=" + loginStatus);
        }
        return loginStatus;
    }

    public void setLogin(boolean loginStatus) {
        SPUtils.put(MyApplication.getInstance().getApplicationContext(), "driverLoginStatus", loginStatus);
    }
}
