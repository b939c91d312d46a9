package com.heytap.nearx.cloudconfig.bean

/**
 * A loaded config (id, type, version): the same shape as [DataSource], so one class serves both names.
 */
typealias ConfigResult = DataSource
