package com.heytap.nearx.cloudconfig.file

import com.heytap.nearx.cloudconfig.api.ConfigProvider
import java.io.File

/**
 * A provider that reports (configId, file) when the file of a config changes.
 */
interface FileChangeProvider : ConfigProvider<File> {

    fun bindFileObserver(observer: (String, File) -> Unit)
}
