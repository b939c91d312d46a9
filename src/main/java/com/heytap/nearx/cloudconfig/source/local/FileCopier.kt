/*
 * Moves an unzipped config's temp file to its stored path. copy needs an UnzipResult that carries
 * both a config item and a file, or the !! checks throw NullPointerException.
 */
package com.heytap.nearx.cloudconfig.source.local

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.source.ConfigCacheManager
import java.io.File

/**
 * Moves an unzipped config to its path for its source (here 2, a file), clearing its older versions first.
 */
internal open class FileCopier(
    private val dirConfig: ConfigCacheManager,
    private val unzipResult: UnzipResult,
    private val logger: Logger?
) {
    /**
     * Subclasses override this, as DatabaseCopier does with 1, to choose the path and which old
     * sources are cleared.
     */
    protected open val source = 2

    fun copy(): File {
        val item = unzipResult.configItem()!!
        val target = File(dirConfig.getConfigPath(item.configId(), item.version(), source))
        dirConfig.clearOldSources(item.configId(), source, target)
        target.parentFile?.mkdirs()
        val from = unzipResult.file!!
        write(from, target)
        // The temp file is deleted only after write returns, so if write throws, it is left in
        // place.
        from.delete()
        logger?.i("Copier", "${item.configId()}@${item.version()} copied to $target")
        return target
    }

    protected open fun write(from: File, to: File) {
        from.copyTo(to, overwrite = true)
    }
}
