/*
 * Extracts the data file, itself a zip, entry by entry into the config folder, creating
 * directories as it goes.
 */
package com.heytap.nearx.cloudconfig.source.local

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.source.ConfigCacheManager
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Unzips a zip config (source 3, stream) into its folder.
 */
internal class ZipFileCopier(dirConfig: ConfigCacheManager, unzipResult: UnzipResult, logger: Logger?) :
    FileCopier(dirConfig, unzipResult, logger) {

    override val source = 3

    override fun write(from: File, to: File) {
        // The trailing separator keeps a sibling folder such as cfg2 from passing the prefix check
        // meant for cfg.
        val root = to.canonicalPath + File.separator
        ZipInputStream(from.inputStream()).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                val file = File(to, entry.name)
                // An entry such as ../x resolves outside root. In that case the whole folder is
                // deleted and extraction stops with SecurityException.
                if (!file.canonicalPath.startsWith(root)) {
                    to.deleteRecursively()
                    throw SecurityException("zip entry outside its config folder: ${entry.name}")
                }
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    file.outputStream().use { zip.copyTo(it) }
                }
            }
        }
    }
}
