// Stand-in for HeyTap's net library client (not rebuilt): a small working client over HttpURLConnection.
package com.heytap.nearx.net

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

open class HttpClient {

    @Throws(IOException::class)
    fun execute(request: HttpRequest): HttpResponse {
        val conn = URL(request.url()).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = request.connectTimeout
            conn.readTimeout = request.readTimeout
            request.headers.forEach { (name, value) -> conn.setRequestProperty(name, value) }
            val code = conn.responseCode
            val body = (if (code < 400) conn.inputStream else conn.errorStream)?.use { it.readBytes() }
            return HttpResponse(code, conn.responseMessage, conn.headerFields.filterKeys { name: String? -> name != null }, body)
        } finally {
            conn.disconnect()
        }
    }
}
