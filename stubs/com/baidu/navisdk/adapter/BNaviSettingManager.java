// Stand-in for the Baidu navigation SDK's BNaviSettingManager: keeps the settings made, with getters
// for tests; the stand-in engine never navigates, so they change nothing else.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

    private static int sShowTotalRoadConditionBar;
    private static int sVoiceMode;
    private static int sRealRoadCondition;

    public static void setShowTotalRoadConditionBar(int mode) {
        sShowTotalRoadConditionBar = mode;
    }

    public static void setVoiceMode(int mode) {
        sVoiceMode = mode;
    }

    public static void setRealRoadCondition(int mode) {
        sRealRoadCondition = mode;
    }

    public static int getShowTotalRoadConditionBar() {
        return sShowTotalRoadConditionBar;
    }

    public static int getVoiceMode() {
        return sVoiceMode;
    }

    public static int getRealRoadCondition() {
        return sRealRoadCondition;
    }
}
