/*
 * Drives ConfigDataSource against a local CloudConfigServer on the loopback address. Packages are
 * signed with CloudConfigServer.pack and reach the source either from LocalConfig providers or by
 * download after a check-update request. Each test then inspects what ConfigCacheManager stored on
 * disk, what ConfigStatus and configStore recorded, and which requests the server received. Every
 * test instance gets its own server, status, controller, cache and source, and the server is
 * stopped after each test. Results are ConfigResult(id, type, version), and -4 is the trace
 * version the tests expect for a config whose check failed.
 */
package com.heytap.nearx.cloudconfig.source

import cloudconfigserver.CloudConfigServer
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.Environment
import com.heytap.nearx.cloudconfig.TestController
import com.heytap.nearx.cloudconfig.api.LocalConfig
import com.heytap.nearx.cloudconfig.bean.ConfigResult
import com.heytap.nearx.cloudconfig.device.MatchConditions
import com.heytap.nearx.cloudconfig.status.ConfigStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ConfigDataSourceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = CloudConfigServer()
    private val status = ConfigStatus(server.checkUpdateUrl)
    private val controller = TestController(status)
    private val cache = ConfigCacheManager(context, Environment.TEST, "p1", "", "c", Logger(), true)
    /**
     * The status carries the server's check-update URL, so every check this source makes goes to
     * the local server.
     */
    private val source = ConfigDataSource.create(controller, "p1", 0, cache, MatchConditions(env = Environment.TEST))

    @After
    fun stop() = server.close()

    private fun pack(id: String, type: Int, version: Int, data: String) =
        CloudConfigServer.pack(id, type, version, data.toByteArray())

    /**
     * Wraps each package in a LocalConfig, passes f as the checking list and keeps whatever list
     * the callback receives. The result is only filled if loadConfigs calls back before returning.
     */
    private fun load(vararg packs: ByteArray): List<ConfigResult> {
        var loaded = listOf<ConfigResult>()
        source.loadConfigs(context, packs.map { LocalConfig { it } }, mutableListOf("f")) { configs, done ->
            loaded = configs
            done()
        }
        return loaded
    }

    /**
     * Type defaults to 2, the plain-file source.
     */
    private fun text(id: String, version: Int, type: Int = 2) = File(cache.getConfigPath(id, version, type)).readText()

    /** the same header and signature over other data */
    private fun tampered(pack: ByteArray): ByteArray {
        // Copies each entry's name and bytes but swaps the content of data. The header and sign
        // entries still match the original data, so signature checking must refuse the result.
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            ZipInputStream(pack.inputStream()).use { input ->
                while (true) {
                    val entry = input.nextEntry ?: break
                    zip.putNextEntry(ZipEntry(entry.name))
                    zip.write(if (entry.name == "data") "evil".toByteArray() else input.readBytes())
                }
            }
        }
        return out.toByteArray()
    }

    @Test
    fun loadConfigsCopiesCheckedPackagesByTypeAndRefusesBadOnes() {
        // For type 3 the package content is itself a zip. It is unpacked into a directory, as the
        // data entry read at the later assertion shows.
        val zip = CloudConfigServer.pack("inner", 2, 1, "Z".toByteArray()) // any zip serves as type 3 content
        // This package has an entry ../outside. The first assertion checks that nothing landed in
        // the parent of o's directory.
        val outside = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { zip ->
                listOf("data", "../outside").forEach { zip.putNextEntry(ZipEntry(it)); zip.write("O".toByteArray()) }
            }
        }.toByteArray()
        val loaded = load(
            pack("f", 2, 1, "F1"), pack("d", 1, 1, "D1"), CloudConfigServer.pack("z", 3, 1, zip),
            tampered(pack("t", 2, 1, "T1")), CloudConfigServer.pack("o", 3, 1, outside)
        )
        assertFalse(File(File(cache.getConfigPath("o", 1, 3)).parentFile, "outside").exists())
        // Neither t (bad signature) nor o (entry escaping its directory) comes back.
        assertEquals(setOf(ConfigResult("f", 2, 1), ConfigResult("d", 1, 1), ConfigResult("z", 3, 1)), loaded.toSet())
        assertEquals("F1" to "D1", text("f", 1) to text("d", 1, 1))
        assertEquals("Z", File(cache.getConfigPath("z", 1, 3), "data").readText())
        assertFalse(File(cache.getConfigPath("t", 1, 2)).exists())
        // The ids passed as the checking list end up in configStore.
        assertEquals(listOf("f"), source.configStore.checkingList())
        // d was loaded as a type 1 database, and its version is recorded in the cache.
        assertEquals(1, cache.getConfigVersion("d"))
        assertEquals(1, status.loadedVersions["z"]) // done() reported it loaded
    }

    @Test
    fun checkConfigsDownloadsNewerVersions() {
        // With no ids to check, the call returns false.
        assertFalse(source.checkConfigs(context, mutableListOf()))
        load(pack("f", 2, 1, "F1"))
        server.hold("f", 2, 2, "F2".toByteArray())
        server.hold("g", 2, 1, "G1".toByteArray())

        // The request lists g at 0 (never loaded) and f at its loaded version 1, in the order
        // given. Both newer versions are stored, f's version 1 file is deleted and the trace moves
        // to 2.
        assertTrue(source.checkConfigs(context, mutableListOf("g", "f")))
        assertEquals(listOf("g" to 0, "f" to 1), server.received.single().second.configs.map { it.config_code to it.version })
        assertEquals("F2" to "G1", text("f", 2) to text("g", 1))
        assertFalse(File(cache.getConfigPath("f", 1, 2)).exists())
        assertEquals(2, source.configStore.trace("f").version)
    }

    @Test
    fun checkUpdateSkipsSavedOrLimitedConfigsAndChecksOrFailsOthers() {
        // The server holds s at version 2, yet checking s sends nothing.
        load(pack("s", 2, 1, "S1"))
        server.hold("s", 2, 2, "S2".toByteArray())
        server.hold("n", 2, 1, "N1".toByteArray())
        source.checkUpdate(context, "s", true) // saved: not requested again
        assertEquals(0, server.received.size)

        // With false, m is not sent to the server (the last assertion lists only n and q), and its
        // trace is marked failed.
        source.checkUpdate(context, "m", false)
        assertEquals(-4, source.configStore.trace("m").version)
        source.checkUpdate(context, "n", true)
        assertEquals("N1", text("n", 1))
        source.checkUpdate(context, "q", true) // the server has no "q"
        source.checkUpdate(context, "q", true) // asked just now: limited
        assertEquals(listOf("n", "q"), server.received.map { it.second.configs.single().config_code })
    }

    @Test
    fun failCheckingConfigsAndReportsReachTheController() {
        // A null entry in the checking list is accepted, and failCheckingConfigs marks x as
        // failed.
        source.updateCheckingList(mutableListOf("x", null))
        source.failCheckingConfigs()
        assertEquals(-4, source.configStore.trace("x").version)

        // Reports, events and errors are passed on to the controller in call order.
        source.reportStatus("x", 3, 7)
        source.sendEvent(context, "c", "e", mapOf("k" to "v"))
        source.onError("m", IllegalStateException())
        assertEquals(listOf("status x 3 7", "event c e {k=v}", "error m"), controller.calls)
    }

}
