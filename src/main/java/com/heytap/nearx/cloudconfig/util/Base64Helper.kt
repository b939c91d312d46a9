package com.heytap.nearx.cloudconfig.util

import java.util.Base64

object Base64Helper {

    /**
     * URL-safe Base64 without padding, fit for a query parameter.
     */
    fun urlEncoder(): Encoder = Encoder(Base64.getUrlEncoder().withoutPadding())

    class Encoder(private val encoder: Base64.Encoder) {
        fun encode(src: ByteArray): String = encoder.encodeToString(src)
    }
}
