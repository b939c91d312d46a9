package com.heytap.nearx.cloudconfig.status

import java.util.concurrent.ConcurrentHashMap

/**
 * A component the caller hands in: where update checks are sent, for which account region,
 * and the version of each config in use (told by ConfigUpdater.onConfigLoaded).
 */
class ConfigStatus(val checkUpdateUrl: String, val accountRegion: Int = 0) {

    val loadedVersions = ConcurrentHashMap<String, Int>()
}
