// Stand-in for HeyTap's net library request (not rebuilt): a GET request with its headers and timeouts.
package com.heytap.nearx.net

class HttpRequest private constructor(
    private val url: String,
    val headers: Map<String, String>,
    val connectTimeout: Int,
    val readTimeout: Int
) {
    fun url(): String = url

    class Builder {
        private var url = ""
        private val headers = mutableMapOf<String, String>()
        private var connectTimeout = 0
        private var readTimeout = 0

        fun url(url: String) = apply { this.url = url }

        fun addHeader(name: String, value: String) = apply { headers[name] = value }

        /** times in ms; a GET sends no body, so writeTimeout has nothing to bound here */
        fun setTimeout(connectTimeout: Int, readTimeout: Int, writeTimeout: Int) = apply {
            this.connectTimeout = connectTimeout
            this.readTimeout = readTimeout
        }

        fun build() = HttpRequest(url, headers, connectTimeout, readTimeout)
    }
}
