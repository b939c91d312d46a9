/*
 * Keeps the latest File reported for each configId and passes file changes from qualifying
 * providers on to observers. A provider that implements FileChangeProvider or FileWatchProvider
 * gets a callback bound to it. When that callback reports a file different from the cached one, it
 * updates the cache, notifies the observer stored under that configId and logs the change. Both
 * maps are ConcurrentHashMaps shared by every bound callback.
 */
package com.heytap.nearx.cloudconfig.file

import com.heytap.logging.Logger
import com.heytap.nearx.cloudconfig.ConfigController
import com.heytap.nearx.cloudconfig.api.ConfigFileStore
import com.heytap.nearx.cloudconfig.api.ConfigProvider
import com.heytap.nearx.cloudconfig.observer.FileObserver
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class FileService(private val cloudConfig: ConfigController, private val logger: Logger) :
    ConfigFileStore {

    // Cache the file by configId.
    private val files = ConcurrentHashMap<String, File>()
    /**
     * Keyed by configId, so each id holds at most one observer.
     */
    private val listeners = ConcurrentHashMap<String, FileObserver<File>>()

    private fun log(message: Any, tag: String = "FileService") {
        logger.log(tag, message.toString())
    }

    fun registerProviderIfQualified(provider: ConfigProvider<*>) {
        if (provider is FileChangeProvider) {
            provider.bindFileObserver { configId, newFile ->
                val curFile = files[configId]
                // File equality compares pathnames, so a file reported again under the same path
                // notifies no one.
                if (curFile != newFile) {
                    files[configId] = newFile
                    // Keys are unique, so this filter yields at most one observer.
                    listeners.filter {
                        it.key == configId
                    }.forEach { (_, value) ->
                        value.onFileChanged(newFile)
                    }
                    log("on File configChanged: $configId -> $newFile ..")
                }
            }
        }

        // Not an else branch, so a provider implementing both interfaces gets a callback bound
        // twice.
        if (provider is FileWatchProvider) {
            provider.bindFileObserver { configId, newFile ->
                val curFile = files[configId]
                if (curFile != newFile) {
                    files[configId] = newFile
                    listeners.filter {
                        it.key == configId
                    }.forEach { (_, value) ->
                        value.onFileChanged(newFile)
                    }
                    log("on File configChanged: $configId -> $newFile ..")
                }
            }
        }
    }
}
