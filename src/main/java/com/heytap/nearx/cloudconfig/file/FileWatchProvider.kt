package com.heytap.nearx.cloudconfig.file

import com.heytap.nearx.cloudconfig.api.ConfigProvider
import java.io.File

/**
 * A provider that watches config files and reports (configId, file) for each one it sees.
 */
interface FileWatchProvider : ConfigProvider<File> {

    fun bindFileObserver(observer: (String, File) -> Unit)
}
