package com.heytap.nearx.cloudconfig.util.process

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object ProcessName {

    /**
     * Name of this process, null when the system does not tell it.
     */
    fun get(context: Context): String? {
        val pid = Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return am?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }
}
