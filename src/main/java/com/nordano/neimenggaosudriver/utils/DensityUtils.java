/*
 * Scales dp by the screen density and adds 0.5 before the int cast so the result rounds: 10 dp at
 * density 1.5 gives 15 px.
 */
package com.nordano.neimenggaosudriver.utils;

import android.content.Context;

/**
 * 单位转换工具类
 */
public class DensityUtils {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
