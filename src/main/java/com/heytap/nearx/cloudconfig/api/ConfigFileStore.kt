package com.heytap.nearx.cloudconfig.api

/**
 * A store of config files (FileService keeps them by config id).
 */
interface ConfigFileStore
