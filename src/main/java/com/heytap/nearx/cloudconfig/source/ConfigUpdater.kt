/*
 * checkUpdate stamps each id in RequestLimiter and asks the server once for all of them, sending
 * the cached versions. On success it runs update for each returned item. update downloads through
 * a task from sourceListener, verifies the package with ConfigUnzipper against configStore, copies
 * it by config type, saves it, and reports an event either way. onConfigLoaded records the version
 * in use in configStatus.
 */
package com.heytap.nearx.cloudconfig.source

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.api.EventReporter
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.source.local.ConfigUnzipper
import com.heytap.nearx.cloudconfig.source.local.DatabaseCopier
import com.heytap.nearx.cloudconfig.source.local.FileCopier
import com.heytap.nearx.cloudconfig.source.local.RequestLimiter
import com.heytap.nearx.cloudconfig.source.local.ZipFileCopier
import com.heytap.nearx.cloudconfig.status.ConfigStatus
import com.heytap.nearx.cloudconfig.store.ConfigStore
import com.heytap.nearx.net.HttpClient
import java.io.ByteArrayInputStream

/**
 * Checks configs for updates at the address [configStatus] gives, then downloads, checks, copies
 * and stores each config the server has a newer version of.
 */
internal class ConfigUpdater(
    private val cacheManager: ConfigCacheManager,
    private val logger: Logger,
    private val configStore: ConfigStore,
    httpClient: HttpClient,
    reportApi: EventReporter,
    private val configStatus: ConfigStatus,
    private val requester: UpdateRequester,
    private val sourceListener: SourceListener,
    private val signKey: String
) {
    /**
     * @return false when the server could not be asked
     */
    fun checkUpdate(context: Context, keys: List<String?>): Boolean {
        // Null ids are dropped. Each remaining id is stamped in RequestLimiter before the request,
        // even if that request then fails.
        val items = keys.filterNotNull().map {
            RequestLimiter.instance().onRequest(it)
            CheckUpdateConfigItem(config_code = it, version = cacheManager.getConfigVersion(it))
        }
        val response = requester.checkUpdate(configStatus.checkUpdateUrl, items, configStatus.accountRegion)
        // A null resp_code is also not 0, so it counts as a failure and is reported with status
        // -1. Every requested id gets state -4.
        if (response.resp_code != 0) {
            items.forEach {
                configStore.onConfigStateChanged(
                    statusCode = response.resp_code ?: -1,
                    configId = it.config_code!!,
                    configVersion = -4,
                    t = IllegalStateException("check update failed: code[${response.resp_code}]")
                )
            }
            return false
        }
        response.item_list.forEach { update(context, it) }
        return true
    }

    private fun update(context: Context, configItem: UpdateConfigItem) {
        val task = sourceListener.createTask(configItem)
        // A failed download gives null, so nothing is saved and no state changes. Only the event
        // is sent, with success false.
        val result = task.download(configItem.url!!)?.let {
            ConfigUnzipper(cacheManager, ByteArrayInputStream(it), signKey) { id -> configStore.trace(id) }.unzip()
        }
        val success = result?.isSuccess() == true
        if (success) {
            // A configType other than 1, 2 or 3 copies nothing, yet the item is still saved.
            when (task.configType) {
                1 -> DatabaseCopier(cacheManager, result, logger).copy()
                2 -> FileCopier(cacheManager, result, logger).copy()
                3 -> ZipFileCopier(cacheManager, result, logger).copy()
            }
            configStore.save(result.configItem()!!)
        } else if (result != null) {
            // A package that arrived but failed its signature or version check is marked -4.
            configStore.onConfigStateChanged(0, task.configId, -4, SecurityException("package check failed: $result"))
        }
        sourceListener.sendEvent(
            context, "CloudConfig", "config_update",
            mapOf("config_id" to task.configId, "version" to "${task.version}", "success" to "$success")
        )
    }

    fun onConfigLoaded(configId: String, configType: Int, version: Int) {
        configStatus.loadedVersions[configId] = version
        logger.i("Updater", "config loaded: $configId@$version (type $configType)")
    }
}
