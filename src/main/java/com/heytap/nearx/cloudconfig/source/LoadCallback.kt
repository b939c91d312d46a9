package com.heytap.nearx.cloudconfig.source

import com.heytap.nearx.cloudconfig.api.ConfigCallback
import com.heytap.nearx.cloudconfig.bean.ConfigResult

/**
 * The done callback handed out with loaded configs: once called, each config is reported loaded.
 */
internal class LoadCallback(
    private val configs: List<ConfigResult>,
    private val callback: ConfigCallback<ConfigResult>,
    result: (MutableList<ConfigResult>, done: () -> Unit) -> Unit
) : () -> Unit {

    override fun invoke() {
        try {
            configs.forEach { callback.onConfigLoaded(it) }
        } catch (e: Exception) {
            callback.onLoadFailure(e)
        }
    }
}
