package com.evmerel.widget.common.util;

import android.util.Log;

/**
 * Log helpers for the widget library code, on top of android.util.Log.
 */
public class VivoLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
