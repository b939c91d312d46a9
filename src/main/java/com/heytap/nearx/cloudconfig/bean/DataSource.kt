package com.heytap.nearx.cloudconfig.bean

/**
 * A config kept on this device: its id, source (type: 1 database, 2 file, 3 stream) and version.
 */
data class DataSource(val name: String, val source: Int, val version: Int) {

    fun configId(): String = name

    fun configType(): Int = source

    fun version(): Int = version
}
