package com.heytap.nearx.cloudconfig.source

import android.content.Context
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.task.ConfigTask

/**
 * What the config updater reports to, and gets its update tasks from.
 */
internal interface SourceListener {

    fun sendEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>)

    fun onError(msg: String, throwable: Throwable)

    fun createTask(configItem: UpdateConfigItem): ConfigTask
}
