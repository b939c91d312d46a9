package com.heytap.nearx.cloudconfig.api

/**
 * A config package shipped with the app (e.g. read from its assets).
 */
fun interface LocalConfig {

    fun data(): ByteArray
}
