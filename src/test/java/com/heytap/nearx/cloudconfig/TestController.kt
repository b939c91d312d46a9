/*
 * Implements ConfigController for cloud-config tests. component() hands out a fixed HttpClient, an
 * empty EventReporter and the ConfigStatus given to the constructor. Custom events, status notices
 * and errors are appended as text to calls for tests to read.
 */
package com.heytap.nearx.cloudconfig

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.api.EventReporter
import com.heytap.nearx.cloudconfig.status.ConfigStatus
import com.heytap.nearx.net.HttpClient

/** The library caller's part in tests: components handed in, events/status/errors written down. */
class TestController(status: ConfigStatus) : ConfigController {
    val calls = mutableListOf<String>()
    private val components = mapOf(
        HttpClient::class.java to HttpClient(),
        EventReporter::class.java to object : EventReporter {},
        ConfigStatus::class.java to status
    )

    override fun logger() = Logger()
    /**
     * Looks up the exact class key; any other class gives null, and clazz.cast(null) returns null.
     */
    override fun <T> component(clazz: Class<T>): T? = clazz.cast(components[clazz])
    override fun recordCustomEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>) {
        calls += "event $categoryId $eventId $map"
    }
    override fun notifyConfigStatus(statusCode: Int, configId: String, eventType: Int) {
        // The entry puts the config id before the status code, the reverse of the parameter order.
        calls += "status $configId $statusCode $eventType"
    }
    override fun onError(msg: String, throwable: Throwable) {
        calls += "error $msg"
    }
    override fun isTestEnv() = true
}
