// Stand-in for the cloud-config server (can't be had): a small working replacement on 127.0.0.1, ephemeral port.
// GET /checkUpdate?body=... decodes the check-update request and answers, for each config, whether it holds a
// newer version and where its package is; GET /package/<configId> serves that package. It signs the packages it
// holds with the private half of the test key pair (TestEnv holds the public half).
package cloudconfigserver

import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigRequest
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.heytap.nearx.cloudconfig.bean.GzipUtils
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class CloudConfigServer : Closeable {

    private class Held(val type: Int, val version: Int, val pack: ByteArray)

    private val held = ConcurrentHashMap<String, Held>()

    /** the check-update requests received, each with its cloud_conf_product_id header */
    val received = CopyOnWriteArrayList<Pair<String?, CheckUpdateConfigRequest>>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/checkUpdate") { ex -> ex.use { checkUpdate(it) } }
        createContext("/package/") { ex ->
            ex.use { send(it, held[it.requestURI.path.substringAfterLast('/')]?.pack) }
        }
        start()
    }

    val baseUrl: String get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    val checkUpdateUrl: String get() = "$baseUrl/checkUpdate"

    fun hold(configId: String, type: Int, version: Int, data: ByteArray) {
        held[configId] = Held(type, version, pack(configId, type, version, data))
    }

    private fun checkUpdate(ex: HttpExchange) {
        val body = ex.requestURI.rawQuery.split("&").first { it.startsWith("body=") }.removePrefix("body=")
        val request = CheckUpdateConfigRequest.ADAPTER.decode(GzipUtils.gunzip(Base64.getUrlDecoder().decode(body)))
        received.add(ex.requestHeaders.getFirst("cloud_conf_product_id") to request)
        val items = request.configs.mapNotNull { item ->
            held[item.config_code]?.takeIf { it.version > (item.version ?: 0) }?.let {
                UpdateConfigItem(item.config_code, it.type, it.version, "$baseUrl/package/${item.config_code}")
            }
        }
        send(ex, GzipUtils.gzip(CheckUpdateConfigResponse(resp_code = 0, item_list = items).encode()))
    }

    private fun send(ex: HttpExchange, body: ByteArray?) {
        if (body == null) {
            ex.sendResponseHeaders(404, -1)
        } else {
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.write(body)
        }
    }

    override fun close() = server.stop(0)

    companion object {
        private const val PRIVATE_KEY =
            "3041020100301306072a8648ce3d020106082a8648ce3d0301070427302502010104201b503180e3be3ba5fae3593d5d50b73090c828dcf3df9260abf70a6330ea1e50"

        /** a signed config package, in the format ConfigUnzipper reads */
        fun pack(configId: String, type: Int, version: Int, data: ByteArray): ByteArray {
            val header = "$configId\n$type\n$version".toByteArray()
            val keyBytes = PRIVATE_KEY.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            val sign = Signature.getInstance("SHA256withECDSA").run {
                initSign(KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(keyBytes)))
                update(header + data)
                sign()
            }
            val out = ByteArrayOutputStream()
            ZipOutputStream(out).use { zip ->
                listOf("header" to header, "data" to data, "sign" to sign).forEach { (name, bytes) ->
                    zip.putNextEntry(ZipEntry(name))
                    zip.write(bytes)
                }
            }
            return out.toByteArray()
        }
    }
}
