/*
 * Builds and sends the check-update request for one product. checkUpdate fills a
 * CheckUpdateConfigRequest from the device's match conditions, adjusted for the given account
 * region. doRequest serializes that request with its ADAPTER, gzips it, URL-safe Base64-encodes it
 * and puts the result in the URL query. A successful response body is gunzipped and decoded.
 * Otherwise a response holding only the HTTP code, or -1 when there was none, is returned, so IO
 * and timeout failures reach callers as a value rather than an exception.
 */
package com.heytap.nearx.cloudconfig.source

import com.heytap.common.Logger
import com.heytap.nearx.net.HttpClient
import com.heytap.nearx.net.HttpRequest
import com.heytap.nearx.net.HttpResponse
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigRequest
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.heytap.nearx.cloudconfig.bean.GzipUtils
import com.heytap.nearx.cloudconfig.bean.SystemCondition
import com.heytap.nearx.cloudconfig.device.MatchConditions
import com.heytap.nearx.cloudconfig.util.Base64Helper
import java.io.IOException
import java.util.concurrent.TimeoutException

/**
 * @param client Http client
 * @param logger Logger tool
 * @param productId productId
 */
internal class UpdateRequester(
    private val client: HttpClient,
    private val logger: Logger,
    private val productId: String,
    private val matchConditions: MatchConditions
) {
    /**
     * send the update check request, with the request encoded into the url query params
     */
    private fun doRequest(
        host: String,
        request: CheckUpdateConfigRequest
    ): CheckUpdateConfigResponse {
        // The order is serialize, then gzip, then URL-safe Base64, so the binary body can travel
        // as a query parameter.
        val rBody =
            Base64Helper.urlEncoder().encode(CheckUpdateConfigRequest.ADAPTER.encode(request)
                .let { GzipUtils.gzip(it) }) // 压缩再Base64
        val fullUrl = buildUrl(host = host, rBody = rBody)
        // Connect and read each time out after 10000 ms; the product id header falls back to an
        // empty string when the request has none.
        val httpRequest = HttpRequest.Builder()
            .url(fullUrl)
            .addHeader("cloud_conf_product_id", request.product_id?:"")
            .setTimeout(
                connectTimeout = 10000,
                readTimeout = 10000,
                writeTimeout = -1
            )
            .build()
        // Declared outside the try so the fallback response below can reuse the HTTP code of a
        // failed response.
        var httpRsp: HttpResponse? = null
        // Only IOException and TimeoutException are caught here; other exception types reach the
        // caller.
        try {
            httpRsp = client.execute(httpRequest)
            val rspBody = httpRsp.body()
            // A response is decoded only when it reports success and has a body; a success with a
            // null body is logged as an error and falls through to the fallback.
            if (httpRsp.isSuccess() && rspBody != null) {
                return CheckUpdateConfigResponse.ADAPTER.decode(
                    rspBody.let { GzipUtils.gunzip(it) }).apply {
                    logInfo(
                        "url: ${httpRequest.url()} \n" +
                                " request: $request \n" +
                                " response: $this"
                    )
                }
            } else {
                logError("url: ${httpRequest.url()} , request: $request \n" +
                        " error response: code[${httpRsp.code()}], reason: ${httpRsp.message()}, \n" +
                        " header[${httpRsp.headers()}],\n body:[${rspBody?.let { String(it) }}] ")
            }
        } catch (e: IOException) {
            logError("url: ${httpRequest.url()} , request: $request \n error :$e ")
        } catch (e: TimeoutException) {
            logError("url: ${httpRequest.url()} , request: $request \n error :$e  ")
        }

        //Other Error should return -1
        return CheckUpdateConfigResponse(
            resp_code = httpRsp?.code() ?: -1
        )
    }

    private fun buildUrl(host: String, rBody: String): String {
        val sb = StringBuilder(host)
        // Uses & when the host already has a query string, else ?; e.g. host h?a=1 with body X
        // gives h?a=1&body=X&cloudConfigVersion= followed by the fixed version.
        sb.append(if (host.contains("?")) '&' else '?')
        sb.append("body=").append(rBody)
        sb.append("&cloudConfigVersion=").append("2.3.2.1")
        return sb.toString()
    }

    /**
     * 輸出log信息
     * @param msg Log信息
     * @param tag Log标签
     */
    private fun logInfo(msg: Any, tag: String = "Request") {
        logger.i(tag, msg.toString())
    }

    /**
     * 輸出log信息
     * @param msg Log信息
     * @param tag Log标签
     */
    private fun logError(msg: Any, tag: String = "Request") {
        logger.e(tag, msg.toString())
    }

    fun checkUpdate(
        checkUpdateUrl: String,
        items: List<CheckUpdateConfigItem>,
        accountRegion: Int
    ): CheckUpdateConfigResponse {
        //build update request fro configs
        val matchCondition = matchConditions.withAccountRegion(accountRegion)
        // Every SystemCondition field and ext_info come from the region-adjusted conditions; items
        // go in unchanged as the configs to check.
        val request = CheckUpdateConfigRequest(
            product_id = productId,
            condition = SystemCondition(
                region = matchCondition.region(),
                app_version = matchCondition.appVersion(),
                app_code = matchCondition.appCode(),
                sdk_version = matchCondition.sdkVersion(),
                area = matchCondition.area(),
                product = matchCondition.product(),
                model = matchCondition.model(),
                system_version = matchCondition.systemVersion(),
                os_api = matchCondition.osApi(),
                lang = matchCondition.lang(),
                currency = matchCondition.currency()
            ),
            configs = items,
            ext_info = matchCondition.extInfo()
        )

        // checkUpdateUrl is used as the host, so any query string it already carries is kept and
        // extended.
        return doRequest(
         checkUpdateUrl,
            request
        )
    }

}
