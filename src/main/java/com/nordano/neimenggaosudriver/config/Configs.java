/*
 * Holds app-wide constants and a few mutable static flags used across screens. It also holds the
 * voice-broadcast on/off setting, which getSpeechState and setSpeechState read and write through
 * SPUtils under the key "speechState".
 */
package com.nordano.neimenggaosudriver.config;

import android.content.Context;

import com.nordano.neimenggaosudriver.utils.SPUtils;

public class Configs {
    /**
     * Mutable statics: any class can change them, and a change lasts only as long as the process
     * does.
     */
    public static boolean IsShowUpdateDialog = true;

    /*** 是否静默登录*/
    public static boolean isSilentLogin = false;

    public static final String LOCAL_DATA_NAME = "neimenggaosu_driver_data";
    public static final String DOWNLOAD_PACKAGE_NAME = "NeiMengGaoSuDriver";
    public static final String DOWNLOAD_APK_NAME = "neimenggaosudriver.apk";


    public static boolean showable=false;

    /**
     * 车牌前缀
     */
    public static String prefix="wyc";

    /*** 全部*/
    public static final int TODAY_ALL_ORDER = 0;
    /*** 未完成*/
    public static final int TODAY_UNFINISH_ORDER = 1;
    /*** 完成*/
    public static final int TODAY_FINISH_ORDER = 2;
    /*** 取消*/
    public static final int TODAY_CANCEL_ORDER = 3;

    public static final int LOGIN_TYPE_PASSWORD = 0;
    public static final int LOGIN_TYPE_VERIFICATIONCODE = 1;

    /**
     * 电话号码中*截取的位数
     */
    public static final int PHONE_START_INDEX = 0;
    public static final int PHONE_END_INDEX = 3;

    /**
     * 是否启动语音播报的key值
     */
    public static final String SETNAVI_KEY = "setNavi";

    /**
     * 是否启动语音播报状态
     */
    public static boolean getSpeechState(Context mContext) {
        // Returns true when nothing has been stored yet, because true is the default passed to
        // SPUtils.get; the cast throws if the stored value is not a boolean.
        return (boolean) SPUtils.get(mContext, "speechState", true);
    }

    /**
     * 设置是否启动语音播报状态
     */
    public static void setSpeechState(Context mContext, boolean speechstate) {
        SPUtils.put(mContext, "speechState", speechstate);
    }

}
