package com.heytap.nearx.cloudconfig.api

/**
 * Where a config of the given version and source (1 database, 2 file, 3 stream) is kept.
 */
interface ConfigPathProvider {

    fun getConfigPath(configId: String, version: Int, source: Int, endfix: String = ""): String
}
