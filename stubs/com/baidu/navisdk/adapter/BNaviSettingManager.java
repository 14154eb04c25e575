// Stand-in for the Baidu navigation SDK's BNaviSettingManager: the stand-in engine never navigates,
// so the settings made change nothing.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

    public static void setShowTotalRoadConditionBar(int mode) {
    }

    public static void setVoiceMode(int mode) {
    }

    public static void setRealRoadCondition(int mode) {
    }
}
