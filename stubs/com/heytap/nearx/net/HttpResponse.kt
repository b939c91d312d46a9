// Stand-in for HeyTap's net library response (not rebuilt): status, headers and body of an answer.
package com.heytap.nearx.net

class HttpResponse(
    private val code: Int,
    private val message: String?,
    private val headers: Map<String, List<String>>,
    private val body: ByteArray?
) {
    fun code(): Int = code
    fun message(): String? = message
    fun headers(): Map<String, List<String>> = headers
    fun body(): ByteArray? = body
    fun isSuccess(): Boolean = code in 200..299
}
