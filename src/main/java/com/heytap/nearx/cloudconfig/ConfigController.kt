package com.heytap.nearx.cloudconfig

import android.content.Context
import com.heytap.common.Logger

/**
 * What the library's caller hands in: its logger, its components (HttpClient, EventReporter,
 * ConfigStatus) and where events, config status and errors go.
 */
interface ConfigController {

    fun logger(): Logger

    fun <T> component(clazz: Class<T>): T?

    fun recordCustomEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>)

    fun notifyConfigStatus(statusCode: Int, configId: String, eventType: Int)

    fun onError(msg: String, throwable: Throwable)

    fun isTestEnv(): Boolean
}
