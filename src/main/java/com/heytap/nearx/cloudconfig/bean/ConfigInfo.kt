package com.heytap.nearx.cloudconfig.bean

/**
 * What the config store holds for a config: its version, or a failure state (-4: checking failed).
 */
data class ConfigInfo(val configId: String, val version: Int)
