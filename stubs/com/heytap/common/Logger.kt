// Stand-in for HeyTap's common logger (not rebuilt): one small logger writing to android.util.Log;
// com.heytap.logging.Logger is the same class under its other name.
package com.heytap.common

import android.util.Log

open class Logger {

    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
