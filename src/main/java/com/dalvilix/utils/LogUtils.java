/*
 * Passes error messages to android.util.Log only while the public, mutable isLog flag is true;
 * setting it false silences every call.
 */
package com.dalvilix.utils;

import android.util.Log;

public class LogUtils {

    public static boolean isLog = true;

    public static void e(String tag, String msg) {
        if (isLog) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (isLog) {
            Log.e(tag, msg, t);
        }
    }
}
