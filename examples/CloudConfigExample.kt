/*
 * Runs the cloud-config library under Robolectric against a local CloudConfigServer, one step per
 * component: the file watcher, the on-disk cache, the update requester and the data source, each
 * printing what it gets back. Every step shares one context, one logger and one server, and the
 * server's check-update URL feeds both ConfigStatus and the requests. The anonymous controller is
 * the library's view of the host app: it hands out the HTTP client, reporter and status objects
 * and prints events, status changes and errors. run() executes the steps in a fixed order and
 * closes the server once they end.
 */
import android.content.Context
import cloudconfigserver.CloudConfigServer
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.ConfigController
import com.heytap.nearx.cloudconfig.Environment
import com.heytap.nearx.cloudconfig.api.EventReporter
import com.heytap.nearx.cloudconfig.api.LocalConfig
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.cloudconfig.device.MatchConditions
import com.heytap.nearx.cloudconfig.file.FileService
import com.heytap.nearx.cloudconfig.file.FileWatchProvider
import com.heytap.nearx.cloudconfig.source.ConfigCacheManager
import com.heytap.nearx.cloudconfig.source.ConfigDataSource
import com.heytap.nearx.cloudconfig.source.UpdateRequester
import com.heytap.nearx.cloudconfig.status.ConfigStatus
import com.heytap.nearx.net.HttpClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The cloud-config library as its caller uses it: mvn -Pexamples test -Dtest=CloudConfigExample
 * (prints what comes back, asserts nothing).
 */
@RunWith(RobolectricTestRunner::class)
class CloudConfigExample {
    private val context = RuntimeEnvironment.getApplication()
    private val logger = Logger()
    private val server = CloudConfigServer()
    /**
     * Given the same check-update URL that updateRequester later passes to checkUpdate.
     */
    private val status = ConfigStatus(server.checkUpdateUrl)

    private val controller = object : ConfigController {
        // Lookup table for component(), keyed by the exact Class object, so a request for any
        // class not listed here finds nothing.
        private val components = mapOf(
            HttpClient::class.java to HttpClient(),
            EventReporter::class.java to object : EventReporter {},
            ConfigStatus::class.java to status
        )

        override fun logger() = logger
        // A missing entry makes this cast(null), which returns null, so an unknown component comes
        // back as null rather than throwing.
        override fun <T> component(clazz: Class<T>): T? = clazz.cast(components[clazz])
        override fun recordCustomEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>) =
            println("  event: $categoryId/$eventId $map")
        override fun notifyConfigStatus(statusCode: Int, configId: String, eventType: Int) =
            println("  status: $configId $statusCode $eventType")
        override fun onError(msg: String, throwable: Throwable) = println("  error: $msg")
        // Matches the Environment.TEST given to every cache manager and to the data source's
        // conditions below.
        override fun isTestEnv() = true
    }

    @Test
    fun run() {
        // use closes the server when the block ends, also when a step throws, so all four steps
        // run while it is up.
        server.use {
            fileService()
            cacheManager()
            updateRequester()
            dataSource()
        }
    }

    private fun fileService() {
        println("== FileService")
        // Starts as a no-op and is replaced only if the provider's bindFileObserver is called
        // during registration; otherwise the two report calls below do nothing.
        var report: (String, File) -> Unit = { _, _ -> }
        FileService(controller, logger).registerProviderIfQualified(object : FileWatchProvider {
            override fun bindFileObserver(observer: (String, File) -> Unit) {
                report = observer
            }
        })
        // Two ids with paths under filesDir; the files themselves are not created here, so the
        // output shows how FileService handles these reports.
        report("app_switch", File(context.filesDir, "app_switch.json"))
        report("ad_rate", File(context.filesDir, "ad_rate.json"))
        // Prints whatever was logged under the FileService tag, as captured by ShadowLog.
        ShadowLog.getLogsForTag("FileService").forEach { println("  log: ${it.msg}") }
    }

    private fun cacheManager() {
        println("== ConfigCacheManager")
        // Two managers for the same product "demo" that differ only in their condition string, so
        // their files can be compared after cleanOtherConditions.
        val cn = ConfigCacheManager(context, Environment.TEST, "demo", "", "region=CN", logger, true)
        val en = ConfigCacheManager(context, Environment.TEST, "demo", "", "region=EN", logger, true)
        // Writes a small file at the path the manager assigns to (id, version, source), making its
        // directories first; the text names id and version so a listing can be matched to disk.
        fun make(m: ConfigCacheManager, id: String, version: Int, source: Int) =
            File(m.getConfigPath(id, version, source)).apply { parentFile!!.mkdirs(); writeText("$id v$version") }
        // CN gets banner versions 1 and 2 with source 2 and words version 1 with source 1; EN gets
        // banner version 1. The two banner versions show how the listing treats one id stored
        // twice.
        make(cn, "banner", 1, 2); make(cn, "banner", 2, 2); make(cn, "words", 1, 1); make(en, "banner", 1, 2)
        println("  CN configs (newest kept): ${cn.listLocalConfigs()}")
        println("  EN configs: ${en.listLocalConfigs()}")
        // Called on CN only; the EN listing printed next shows what it does to the other
        // condition's files.
        cn.cleanOtherConditions()
        println("  after CN cleanOtherConditions: CN ${cn.listLocalConfigs()}, EN ${en.listLocalConfigs()}")
    }

    private fun updateRequester() {
        println("== UpdateRequester")
        // The server gets a banner entry before the request and nothing for words, so the response
        // covers one id it holds and one it lacks.
        server.hold("banner", 2, 3, "banner v3".toByteArray())
        // Uses its own HttpClient rather than the controller's, and product "demo" like the cache
        // managers.
        val requester = UpdateRequester(HttpClient(), logger, "demo", MatchConditions(appVersion = "1.0.0"))
        val items = listOf(CheckUpdateConfigItem("banner", 2), CheckUpdateConfigItem("words", 1))
        println("  response: ${requester.checkUpdate(server.checkUpdateUrl, items, 86)}")
    }

    private fun dataSource() {
        println("== ConfigDataSource")
        // Product "app" keeps these files apart from the "demo" ones written by cacheManager.
        val cache = ConfigCacheManager(context, Environment.TEST, "app", "", "region=CN", logger, true)
        val source = ConfigDataSource.create(controller, "app", 0, cache, MatchConditions(appVersion = "1.0.0", env = Environment.TEST))
        // Reads the file at the store's traced version with source 2; readText throws if that file
        // does not exist, so this needs a greeting written under source 2.
        fun printStore() {
            val info = source.configStore.trace("greeting")
            println("  store: $info, local: ${cache.listLocalConfigs()}, " +
                    "content: ${File(cache.getConfigPath("greeting", info.version, 2)).readText()}")
        }
        // the package as the app ships it (signed with the test key)
        val shipped = CloudConfigServer.pack("greeting", 2, 1, "hello v1".toByteArray())
        source.loadConfigs(context, listOf(LocalConfig { shipped }), mutableListOf("greeting")) { configs, done ->
            println("  loaded: $configs")
            done()
        }
        // Snapshot after the local load, to compare with the one taken after checkConfigs.
        printStore()
        // The server now holds "hello v2" for checkConfigs to find.
        server.hold("greeting", 2, 2, "hello v2".toByteArray())
        // Passed an empty mutable list; the printed result is whatever checkConfigs returns for
        // it.
        println("  checkConfigs: ${source.checkConfigs(context, mutableListOf())}")
        printStore()
    }
}
