/*
 * Describes one config update to fetch and downloads its package. Instances are built only through
 * create, which passes its arguments unchanged to the private constructor. download runs the
 * request through the HttpClient component taken from the controller.
 */
package com.heytap.nearx.cloudconfig.task

import com.heytap.nearx.cloudconfig.ConfigController
import com.heytap.nearx.cloudconfig.Environment
import com.heytap.nearx.cloudconfig.store.ConfigStore
import com.heytap.nearx.net.HttpClient
import com.heytap.nearx.net.HttpRequest
import java.io.IOException

/**
 * The download of one config's package, at the version the server answered.
 */
internal class ConfigTask private constructor(
    private val taskType: Int,
    private val productId: String,
    val configId: String,
    val configType: Int,
    val version: Int,
    private val appVersion: String,
    private val env: Environment,
    private val controller: ConfigController,
    private val configStore: ConfigStore,
    private val log: (String) -> Unit
) {
    /**
     * download the package from [url] with the caller's HttpClient;
     * null, and the config marked failed (-4) in the store, when it can't be had.
     */
    fun download(url: String): ByteArray? {
        log("download $configId@$version (type $configType) of $productId, app $appVersion, $env, task $taskType: $url")
        // The try yields the error to report: either an IOException built for a bad response or
        // one thrown by the call. A successful response returns from inside the try.
        val error = try {
            // If the controller has no HttpClient component, this throws NullPointerException,
            // which is not caught here.
            val rsp = controller.component(HttpClient::class.java)!!.execute(HttpRequest.Builder().url(url).build())
            val body = rsp.body()
            if (rsp.isSuccess() && body != null) return body
            IOException("download failed: code[${rsp.code()}] ${rsp.message()}")
        } catch (e: IOException) {
            e
        }
        // A status code of 0 with version -4 records the failure, and passing the error makes
        // ConfigStore forward it to onLoadFailure.
        configStore.onConfigStateChanged(statusCode = 0, configId = configId, configVersion = -4, t = error)
        return null
    }

    companion object {
        fun create(
            taskType: Int, productId: String, configId: String, configType: Int, version: Int,
            appVersion: String, env: Environment, controller: ConfigController, configStore: ConfigStore,
            log: (String) -> Unit
        ): ConfigTask =
            ConfigTask(taskType, productId, configId, configType, version, appVersion, env, controller, configStore, log)
    }
}
