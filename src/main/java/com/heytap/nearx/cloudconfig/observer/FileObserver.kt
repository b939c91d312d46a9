package com.heytap.nearx.cloudconfig.observer

/**
 * Told when the file of a config has changed.
 */
interface FileObserver<T> {

    fun onFileChanged(file: T)
}
