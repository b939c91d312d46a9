/*
 * Bridges a ConfigController and the local config cache. At startup, loadConfigs records the
 * default check list and unpacks each bundled LocalConfig into the cache directories by type. It
 * then lists what the cache holds and passes that list to the caller's result callback, together
 * with a LoadCallback for further loading. Update checks go through a lazily built ConfigUpdater,
 * which needs the controller's HttpClient, EventReporter and ConfigStatus components to be
 * registered before the first check. The class also serves as its ConfigStore's callback and
 * source listener, forwarding loads, errors, events and task creation to the updater and the
 * controller.
 */
package com.heytap.nearx.cloudconfig.source

import android.content.Context
import com.heytap.env.TestEnv
import com.heytap.nearx.net.HttpClient
import com.heytap.nearx.cloudconfig.ConfigController
import com.heytap.nearx.cloudconfig.api.ConfigCallback
import com.heytap.nearx.cloudconfig.api.EventReporter
import com.heytap.nearx.cloudconfig.api.LocalConfig
import com.heytap.nearx.cloudconfig.bean.ConfigInfo
import com.heytap.nearx.cloudconfig.bean.ConfigResult
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.device.MatchConditions
import com.heytap.nearx.cloudconfig.store.ConfigStore
import com.heytap.nearx.cloudconfig.status.ConfigStatus
import com.heytap.nearx.cloudconfig.task.ConfigTask
import com.heytap.nearx.cloudconfig.source.local.ConfigUnzipper
import com.heytap.nearx.cloudconfig.source.local.DatabaseCopier
import com.heytap.nearx.cloudconfig.source.local.FileCopier
import com.heytap.nearx.cloudconfig.source.local.RequestLimiter
import com.heytap.nearx.cloudconfig.source.local.ZipFileCopier
import java.io.ByteArrayInputStream

/**
 * CloudConfig provider from http request
 */
internal class ConfigDataSource private constructor(
    private val controller: ConfigController,
    private val productId: String,
    private val sourceType: Int, private val dirConfig: ConfigCacheManager,
    private val matchConditions: MatchConditions
) :
    ConfigCallback<ConfigResult>, SourceListener {


    private var checkInterval: Int = dirConfig.checkInterval()

    /**
     * Description: get configStore instance
     */
    val configStore: ConfigStore = ConfigStore(this, dirConfig, controller.logger())

    /**
     * Description: lazily created config updater
     */
    private val configUpdater: ConfigUpdater by lazy {
        // The first access of configUpdater throws if the controller has no HttpClient,
        // EventReporter or ConfigStatus component; the same client is shared by the updater and
        // its UpdateRequester.
        val client = controller.component(HttpClient::class.java)!!
        ConfigUpdater(
            cacheManager = dirConfig,
            logger = controller.logger(),
            configStore = configStore,
            httpClient = client,
            reportApi = controller.component(EventReporter::class.java)!!,
            configStatus = controller.component(ConfigStatus::class.java)!!,
            requester = UpdateRequester(
                logger = controller.logger(),
                client = client,
                productId = productId,
                matchConditions = matchConditions
            ),
            sourceListener = this,
            signKey = signatureKey()
        )
    }

    /**
     * check update of the given keys together with the configs in the checking list
     */
    fun checkConfigs(
        context: Context,
        keyList: MutableList<String>
    ): Boolean {
        var keys: List<String?> = keyList
        keys += configStore.checkingList()
        // Merges the caller's keys with the store's checking list and drops duplicates, so a
        // config in both is checked once; e.g. keyList [a, b] with checking list [b, c] gives [a,
        // b, c].
        keys = keys.distinct().toMutableList()
        // Returns false without sending any request when both lists are empty.
        if (keys.isEmpty()) return false
        return configUpdater.checkUpdate(context, keys)
    }

    /**
     * load configs from local cache files which are copied from assets
     *
     * @param context context
     * @param configs default confId need to load from assets
     * @param defaultUpdateList default confId need to checkUpdate at startup
     */
    fun loadConfigs(
        context: Context,
        configs: List<LocalConfig>,
        defaultUpdateList: MutableList<String>,
        result: (MutableList<ConfigResult>, done: () -> Unit) -> Unit
    ) {
        //give the default configId to configStore, which will be use in the future
        configStore.updateCheckingList(defaultUpdateList)

        //copy app assets file data to local dirs
        val copyConfigs: MutableList<ConfigResult> =
            copyAssetConfigs(context, configs)
        //save copied records into configStore
        configStore.saveLocalConfigs(copyConfigs)

        // The cache is read only after the asset copy above, so configs unpacked just now are part
        // of the list handed to result.
        val newConfigs: MutableList<ConfigResult> = loadLocalConfigs()
        //set the refreshed data and handle local config files
        result(newConfigs, LoadCallback(newConfigs, this, result))
    }

    override fun sendEvent(
        context: Context,
        categoryId: String,
        eventId: String,
        map: Map<String, String>
    ) {
        controller.recordCustomEvent(context, categoryId, eventId, map)
    }

    /**
     *  check update when the config does not exist in local.
     */
    fun checkUpdate(context: Context, configId: String, ignoreInterval: Boolean) {
        // Skips the check when the config is already saved under any of types 1 to 3, or when the
        // RequestLimiter is currently limiting this id.
        if ((1..3).any { dirConfig.isConfigSaved(configId, it) } || RequestLimiter.instance().isLimited(configId)) {
            return
        }
        // Without ignoreInterval no request is sent; instead the config is marked failed with
        // version -4, so the failure still goes through the store's state reporting.
        if (ignoreInterval) {
            //update this config
            configUpdater.checkUpdate(context, listOf(configId))
        } else {
            //ignore update this time
            //cause do not config local file
            //notify failure to report
            configStore.onConfigStateChanged(
                statusCode = 0,
                configId = configId,
                configVersion = -4,
                t = IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
            )
        }
    }

    override fun onConfigLoaded(result: ConfigResult) {
        // Passes the loaded config's id, type and version on to the updater.
        configUpdater.onConfigLoaded(result.configId(), result.configType(), result.version())
    }

    /**
     * statusCode status code
     * eventType  status code type
     * configId config's id
     */
    fun reportStatus(configId: String, statusCode: Int, eventType: Int) {
        //用于上报基础组件状态
        controller.notifyConfigStatus(statusCode, configId, eventType)
    }

    /**
     * msg error message
     * throwable throwable
     */
    override fun onError(msg: String, throwable: Throwable) {
        controller.onError(msg, throwable)
    }

    override fun onLoadFailure(t: Throwable) {
        log("on config Data loaded failure: $t")
    }

    fun updateCheckingList(configList: MutableList<String?>) {
        configStore.updateCheckingList(configList)
    }

    /**
     * Builds a ConfigTask for a server update item from this source's type, the product id and the
     * device's app version and env; it throws if the item lacks a code, type or version, and task
     * log lines use the TASK tag.
     */
    override fun createTask(configItem: UpdateConfigItem): ConfigTask =
        ConfigTask.create(
            sourceType, productId, configItem.config_code!!,
            configItem.type!!, configItem.version!!,
            matchConditions.appVersion(),
            matchConditions.env(),
            controller, configStore
        ) { log(it, "TASK") }

    /**
     * change checking configs status to failed, and save the state.
     */
    fun failCheckingConfigs() {
        // Marks every id in the checking list as failed with version -4 and the same error used in
        // checkUpdate; null entries are only logged.
        configStore.checkingList().forEach {
            if (null != it) {
                configStore.onConfigStateChanged(
                    statusCode = 0,
                    configId = it,
                    configVersion = -4,
                    t = IllegalStateException("request configs failed [timeInterval or network Useless] " +
                            "when checking update.."))
            } else {
                log("Exception State checkingList[] configId:$it is null ")
            }
        }
    }

    /**
     * copy assets zip files to target directory.
     */
    private fun copyAssetConfigs(
        context: Context,
        configs: List<LocalConfig>
    ): MutableList<ConfigResult> {
        val copyConfigs: MutableList<ConfigResult> = mutableListOf()

        //read local config
        configs.forEach { localConfig ->
            try {
                // Each bundled config is read from its in-memory bytes and checked against
                // signatureKey; the trace lambda lets the unzipper look up the store's current
                // ConfigInfo for an id.
                val unzipper = ConfigUnzipper(
                    dirConfig = dirConfig, configInputStream = ByteArrayInputStream(
                        localConfig.data()
                    ),
                    pubKey = signatureKey(),
                    configInfoProvider = { configId -> trace(configId) }
                )
                val unzipResult = unzipper.unzip()
                if (unzipResult.isSuccess()) {
                    // Type 3 goes to the zip-file directory, 2 to the file directory and 1 to the
                    // database directory; any other type is copied nowhere but is still added to
                    // the result below.
                    when (unzipResult.configItem()!!.configType()) {
                        3 -> {
                            log("Local unzip ConfigItem[${unzipResult.configItem()?.configId()}] and copy to ZipFile dir: $unzipResult",
                                "Asset")
                            ZipFileCopier(dirConfig, unzipResult, null).copy()
                        }
                        2 -> {
                            log("Local unzip ConfigItem[${unzipResult.configItem()?.configId()}] and copy to file dir: $unzipResult",
                                "Asset")
                            FileCopier(dirConfig, unzipResult, null).copy()
                        }
                        1 -> {
                            log("Local unzip ConfigItem[${unzipResult.configItem()?.configId()}] and copy to database dir: $unzipResult",
                                "Asset")
                            DatabaseCopier(dirConfig, unzipResult, null).copy()
                        }
                    }
                    copyConfigs.add(unzipResult.configItem()!!)
                } else {
                    log("Local ConfigItem[${unzipResult.configItem()?.configId()}] " +
                            ",$unzipResult taskName:LocalSourceCloudTask checkFileFailed", "Asset")
                }
            } catch (e: Exception) {
                // A failure on one config is logged and reported to the controller, then the loop
                // moves on to the next config, so one bad asset does not stop the rest.
                log("copy default assetConfigs failed: $e", "Asset")
                controller.onError(e.message ?: "copy default assetConfigs failed: ", e)
            }
        }
        return copyConfigs
    }

    /**
     * find the configInfo of the config id from configStore.
     * @param configId config id
     */
    private fun trace(configId: String): ConfigInfo {
        return configStore.trace(configId)
    }

    /**
     * load local configs and merge them if duplicated.
     */
    private fun loadLocalConfigs(): MutableList<ConfigResult> {
        log("start checkout local configFiles and do merge when duplicated.", "DataSource")
        var result = mutableListOf<ConfigResult>()
        try {
            // If listing the cache throws, the error is reported to the controller and the empty
            // list is returned.
            result = dirConfig.listLocalConfigs().toMutableList()
        } catch (e: Exception) {
            log("checkUpdateRequest failed, reason is $e", "Request")
            controller.onError(e.message ?: "", e)
        }
        log("refresh local configs and newConfigList is $result", "DataSource")
        return result
    }

    /**
     * get the signature public key, the test one when in test env.
     */
    private fun signatureKey(): String =
        if (controller.isTestEnv()) {
            // The test environment takes its key from TestEnv; otherwise the built-in hex-encoded
            // key below is used for both unzipping and the updater.
            TestEnv.cloudConfigSignatureKey()
        } else {
            "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da"
        }

    /**
     * Create and print log.
     */

    private fun log(msg: Any, tag: String = "DataSource") {
        controller.logger().i(tag, msg.toString())
    }

    companion object {
        fun create(
            controller: ConfigController,
            productId: String, taskType: Int, dirConfig: ConfigCacheManager,
            matchConditions: MatchConditions
        ): ConfigDataSource {
            // The constructor is private, so this is the only way to build one; taskType becomes
            // sourceType, which createTask passes to every task.
            return ConfigDataSource(controller, productId, taskType, dirConfig, matchConditions)
        }
    }

}
