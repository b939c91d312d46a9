package com.heytap.nearx.cloudconfig.api

/**
 * Told when a config has been loaded, or when loading failed.
 */
interface ConfigCallback<T> {

    fun onConfigLoaded(result: T)

    fun onLoadFailure(t: Throwable)
}
