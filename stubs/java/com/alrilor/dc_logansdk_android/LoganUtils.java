/*
 * Stand-in for the maker's logging SDK, which can't be had here: each call writes to
 * android.util.Log at its level.
 */
package com.alrilor.dc_logansdk_android;

import android.util.Log;

public class LoganUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg, int[] types) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg, int[] types) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, int[] types) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg, int[] types) {
        Log.w(tag, msg);
    }
}
