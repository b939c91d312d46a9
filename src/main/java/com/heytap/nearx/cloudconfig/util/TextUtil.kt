package com.heytap.nearx.cloudconfig.util

import java.security.MessageDigest

/**
 * Each byte becomes two lowercase hex digits, so a hash is always 32 characters long.
 */
object TextUtil {

    /**
     * MD5 of the text, in hex: a short stable name part.
     */
    fun hash(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
