/*
 * Immutable set of app and device values that configs are matched against. The device fields
 * default to Build and Locale values read when an instance is created, and the app fields default
 * to empty strings or zero.
 */
package com.heytap.nearx.cloudconfig.device

import android.os.Build
import com.heytap.nearx.cloudconfig.Environment
import java.util.Locale

/**
 * The conditions configs are matched against: the app's, given by the caller, and the device's.
 */
data class MatchConditions(
    private val region: Int = 0,
    private val appVersion: String = "",
    private val appCode: Int = 0,
    private val sdkVersion: String = "",
    private val area: String = "",
    private val product: String = "",
    private val extInfo: String = "",
    private val env: Environment = Environment.RELEASE,
    private val model: String = Build.MODEL,
    private val systemVersion: String = Build.VERSION.RELEASE,
    private val osApi: Int = Build.VERSION.SDK_INT,
    private val lang: String = Locale.getDefault().language,
    private val currency: String = ""
) {
    /**
     * Returns a copy with only region replaced and leaves this instance unchanged; the device
     * fields keep the values already captured and are not read again.
     */
    fun withAccountRegion(accountRegion: Int): MatchConditions = copy(region = accountRegion)

    fun region() = region
    fun appVersion() = appVersion
    fun appCode() = appCode
    fun sdkVersion() = sdkVersion
    fun area() = area
    fun product() = product
    fun model() = model
    fun systemVersion() = systemVersion
    fun osApi() = osApi
    fun lang() = lang
    fun currency() = currency
    fun extInfo() = extInfo
    fun env() = env
}
