/*
 * Thin wrappers over android.util.Log for the d, v, w, i and e levels, each guarded by the DEBUG
 * switch. Because DEBUG is a constant false, every method here does nothing, and all LogUtil
 * output from the other utilities stays silent until it is set true.
 */
package com.nordano.neimenggaosudriver.utils;

import android.util.Log;

public class LogUtil {
        /**
         * 是否开启debug模式
         */
        public static final boolean DEBUG = false;

        // 设置为private 不用实例化了
        private LogUtil() {
        }

        /**
         * D log级别
         */
        public static void d(String tag, String msg) {
            if (DEBUG) {
                Log.d(tag, msg);
            }
        }

        /**
         * D log 等级
         */
        public static void d(String tag, String msg, Throwable tr) {
            if (DEBUG) {
                Log.d(tag, msg, tr);
            }
        }

        /**
         * V log等级
         */
        public static void v(String tag, String msg) {
            if (DEBUG)
                Log.v(tag, msg);
        }

        /**
         * V log等级
         */
        public static void v(String tag, String msg, Throwable tr) {
            if (DEBUG)
                Log.v(tag, msg, tr);
        }

        /**
         * W log等级
         */
        public static void w(String tag, String msg) {
            if (DEBUG)
                Log.w(tag, msg);
        }

        /**
         * W log等级
         */
        public static void w(String tag, Throwable ioe) {
            // Logs only the throwable, with no message text.
            if (DEBUG)
                Log.w(tag, ioe);
        }

        /**
         * W log等级
         */
        public static void w(String tag, String msg, Throwable e) {
            if (DEBUG)
                Log.w(tag, msg, e);
        }

        /**
         * I log等级
         */
        public static void i(String tag, String msg) {
            if (DEBUG)
                Log.i(tag, msg);
        }

        /**
         * I log等级
         */
        public static void i(String tag, String msg, Throwable tr) {
            if (DEBUG)
                Log.i(tag, msg, tr);
        }

        /**
         * E log等级
         */
        public static void e(String tag, String msg) {
            if (DEBUG)
                Log.e(tag, msg);
        }

        /**
         * E log等级
         */
        public static void e(String tag, String msg, Throwable tr) {
            if (DEBUG)
                Log.e(tag, msg, tr);
        }

}
