package com.heytap.nearx.cloudconfig

/**
 * The server environment the configs come from.
 */
enum class Environment {
    RELEASE, TEST;

    fun isTest(): Boolean = this == TEST
}
