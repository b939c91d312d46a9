/*
 * Tracks, for each config id, the version last saved or the state last reported, and keeps the
 * list of ids to check for updates. save records a copied config both in the cache manager and in
 * the in-memory map. trace prefers the in-memory entry and otherwise falls back to the version the
 * cache manager holds.
 */
package com.heytap.nearx.cloudconfig.store

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.api.ConfigCallback
import com.heytap.nearx.cloudconfig.bean.ConfigInfo
import com.heytap.nearx.cloudconfig.bean.ConfigResult
import com.heytap.nearx.cloudconfig.source.ConfigCacheManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the configs to check for updates, and the version (or failure state) of each config.
 */
internal class ConfigStore(
    private val callback: ConfigCallback<ConfigResult>,
    private val dirConfig: ConfigCacheManager,
    private val logger: Logger
) {
    private val checkingList = CopyOnWriteArrayList<String?>()
    private val configs = ConcurrentHashMap<String, ConfigInfo>()

    fun updateCheckingList(configList: List<String?>) {
        checkingList.clear()
        checkingList.addAll(configList)
    }

    /**
     * Returns a snapshot copy, so callers can iterate it while the list is being replaced.
     */
    fun checkingList(): List<String?> = checkingList.toList()

    fun saveLocalConfigs(results: List<ConfigResult>) {
        results.forEach { save(it) }
    }

    /**
     * save a config copied to its path: its version and saved flag go to the cache manager.
     */
    fun save(result: ConfigResult) {
        dirConfig.putConfigVersion(result.configId(), result.version())
        dirConfig.markConfigSaved(result.configId(), result.configType())
        configs[result.configId()] = ConfigInfo(result.configId(), result.version())
        logger.i(TAG, "config saved: $result")
    }

    fun trace(configId: String): ConfigInfo =
        configs[configId] ?: ConfigInfo(configId, dirConfig.getConfigVersion(configId))

    fun onConfigStateChanged(statusCode: Int, configId: String, configVersion: Int, t: Throwable? = null) {
        // The version slot can hold a state code, as ConfigTask stores -4 after a failed download;
        // trace then returns -4 for that id instead of a real version.
        configs[configId] = ConfigInfo(configId, configVersion)
        logger.i(TAG, "config state changed: $configId -> version $configVersion, code $statusCode")
        // Only a state change that carries an error reaches the callback's onLoadFailure.
        t?.let { callback.onLoadFailure(it) }
    }

    companion object {
        private const val TAG = "ConfigStore"
    }
}
