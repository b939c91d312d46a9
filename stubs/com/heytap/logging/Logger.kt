// Stand-in for HeyTap's logging library logger (not rebuilt): the same small logger as com.heytap.common.Logger.
package com.heytap.logging

typealias Logger = com.heytap.common.Logger
