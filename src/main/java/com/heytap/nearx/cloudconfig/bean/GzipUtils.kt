/*
 * Compresses and expands byte arrays in memory in the gzip format.
 */
package com.heytap.nearx.cloudconfig.bean

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object GzipUtils {

    fun gzip(data: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        // use closes the stream before out is read, which writes the gzip trailer.
        GZIPOutputStream(out).use { it.write(data) }
        return out.toByteArray()
    }

    fun gunzip(data: ByteArray): ByteArray = GZIPInputStream(data.inputStream()).use { it.readBytes() }
}
