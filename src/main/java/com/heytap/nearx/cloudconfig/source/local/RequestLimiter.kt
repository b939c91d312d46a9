package com.heytap.nearx.cloudconfig.source.local

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

/**
 * A config requested for update less than [INTERVAL] ms ago is not requested again.
 */
internal class RequestLimiter private constructor() {

    private val requested = ConcurrentHashMap<String, Long>()

    fun isLimited(configId: String): Boolean =
        requested[configId]?.let { SystemClock.elapsedRealtime() - it < INTERVAL } ?: false

    fun onRequest(configId: String) {
        requested[configId] = SystemClock.elapsedRealtime()
    }

    companion object {
        private const val INTERVAL = 30_000L
        private val INSTANCE = RequestLimiter()

        fun instance(): RequestLimiter = INSTANCE
    }
}
