/*
 * Checks that FileService gives an observer only to providers of the file-change and file-watch
 * kinds. It also checks that a file reported for a config is logged unless it repeats the file
 * already held for that config id. The observers are collected in a list so the test can fire them
 * directly and in a fixed order.
 */
package com.heytap.nearx.cloudconfig.file

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.TestController
import com.heytap.nearx.cloudconfig.api.ConfigProvider
import com.heytap.nearx.cloudconfig.status.ConfigStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileServiceTest {

    @Test
    fun changedFileIsCachedByConfigIdAndLogged() {
        val observers = mutableListOf<(String, File) -> Unit>()
        val service = FileService(TestController(ConfigStatus("")), Logger())
        service.registerProviderIfQualified(object : FileChangeProvider {
            override fun bindFileObserver(observer: (String, File) -> Unit) { observers += observer }
        })
        service.registerProviderIfQualified(object : FileWatchProvider {
            override fun bindFileObserver(observer: (String, File) -> Unit) { observers += observer }
        })
        // A plain ConfigProvider has no bindFileObserver, so registering it must leave the count
        // at two.
        service.registerProviderIfQualified(object : ConfigProvider<String> {})
        assertEquals(2, observers.size)

        // Three of these four calls are logged: c1 gets a, then c1 changes from a to b, then c2
        // gets a. The last call shows the cache is keyed by config id, since c2 is logged even
        // though its file is the same as c1's first one.
        observers[0]("c1", File("a"))
        observers[1]("c1", File("a")) // the cached file again: nothing
        observers[1]("c1", File("b"))
        observers[0]("c2", File("a"))
        // Under Robolectric, ShadowLog collects android.util.Log output, so this counts the lines
        // FileService logged under its tag.
        assertEquals(3, ShadowLog.getLogsForTag("FileService").size)
    }
}
