package com.heytap.nearx.cloudconfig.api

/**
 * The caller's event reporter, a component ConfigDataSource requires and hands to ConfigUpdater.
 */
interface EventReporter
