package com.heytap.nearx.cloudconfig.source.local

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.source.ConfigCacheManager

/**
 * Moves an unzipped database config (source 1) to its database path.
 */
internal class DatabaseCopier(dirConfig: ConfigCacheManager, unzipResult: UnzipResult, logger: Logger?) :
    FileCopier(dirConfig, unzipResult, logger) {

    override val source = 1
}
