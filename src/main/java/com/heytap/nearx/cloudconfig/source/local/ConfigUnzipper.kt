package com.heytap.nearx.cloudconfig.source.local

import com.heytap.nearx.cloudconfig.bean.ConfigInfo
import com.heytap.nearx.cloudconfig.bean.ConfigResult
import com.heytap.nearx.cloudconfig.source.ConfigCacheManager
import java.io.File
import java.io.InputStream
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.zip.ZipInputStream

/**
 * Unzips a config package and checks it. A package is a zip of three entries:
 * - "header": "configId\ntype\nversion" (UTF-8; type 1 database, 2 file, 3 zip of files)
 * - "data": the config's content
 * - "sign": SHA256withECDSA signature (DER) of header + data, by the key whose X.509 public key is [pubKey] in hex.
 * It passes when the signature holds and its version is newer than what the store holds;
 * the data is then unzipped to a temp file for the copiers.
 */
internal class ConfigUnzipper(
    private val dirConfig: ConfigCacheManager,
    private val configInputStream: InputStream,
    private val pubKey: String,
    private val configInfoProvider: (String) -> ConfigInfo
) {
    fun unzip(): UnzipResult {
        val entries = mutableMapOf<String, ByteArray>()
        ZipInputStream(configInputStream).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                entries[entry.name] = zip.readBytes()
            }
        }
        val header = entries["header"] ?: return UnzipResult(false, null, null)
        val (configId, type, version) = String(header).split("\n")
        val item = ConfigResult(configId, type.toInt(), version.toInt())
        val data = entries["data"] ?: ByteArray(0)
        if (!verify(header + data, entries["sign"]) || item.version() <= configInfoProvider(configId).version) {
            return UnzipResult(false, item, null)
        }
        val file = File(dirConfig.getConfigPath(configId, item.version(), 0, "unzip"))
        file.writeBytes(data)
        return UnzipResult(true, item, file)
    }

    private fun verify(content: ByteArray, sign: ByteArray?): Boolean = sign != null && try {
        val keyBytes = pubKey.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        val key = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(keyBytes))
        Signature.getInstance("SHA256withECDSA").run {
            initVerify(key)
            update(content)
            verify(sign)
        }
    } catch (e: GeneralSecurityException) {
        false
    }
}

/**
 * A checked package: the config it carries and the temp file its data was unzipped to.
 */
internal class UnzipResult(private val success: Boolean, private val configItem: ConfigResult?, val file: File?) {

    fun isSuccess(): Boolean = success

    fun configItem(): ConfigResult? = configItem

    override fun toString(): String = "UnzipResult(success=$success, configItem=$configItem, file=$file)"
}
