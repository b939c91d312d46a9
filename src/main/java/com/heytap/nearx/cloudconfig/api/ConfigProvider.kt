package com.heytap.nearx.cloudconfig.api

/**
 * A provider of config contents of type [T], handed in by the library's caller.
 */
interface ConfigProvider<T>
