/*
 * Exercises ConfigCacheManager's on-disk layout and housekeeping. Each source type maps to its own
 * storage: type 1 is a database, type 2 a file, type 3 a directory and any other type a temp file.
 * The tests check how listLocalConfigs reports what it finds, as DataSource(id, type, version),
 * and prunes older versions. They also check how clearOldSources and cleanOtherConditions delete
 * stored copies and saved versions. Managers built on one application context see each other's
 * files, which the conditions test relies on.
 */
package com.heytap.nearx.cloudconfig.source

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.Environment
import com.heytap.nearx.cloudconfig.bean.DataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConfigCacheManagerTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Every manager uses product id p1 and Environment.TEST; only the conditions string varies.
     * That is what gives cleansOtherConditionsAndKeepsItsOwn two managers whose files must be told
     * apart.
     */
    private fun manager(conditions: String = "a") =
        ConfigCacheManager(context, Environment.TEST, "p1", "", conditions, Logger(), true)

    /**
     * Creates the config at the manager's own path. For source type 3 this is a directory holding
     * a file x; for other types it is a file with text x. Either way listLocalConfigs sees the
     * config as present.
     */
    private fun make(m: ConfigCacheManager, id: String, version: Int, source: Int) =
        File(m.getConfigPath(id, version, source)).apply {
            parentFile!!.mkdirs()
            if (source == 3) { mkdirs(); resolve("x").writeText("x") } else writeText("x")
        }

    @Test
    fun listsLocalConfigsAndClearsOldSources() {
        val m = manager()
        make(m, "f", 1, 2); make(m, "z", 1, 3); make(m, "d", 1, 1)
        // Saving f's version lets the final assertion show that clearing f also resets its
        // recorded version to 0.
        m.putConfigVersion("f", 1)
        assertEquals(setOf(DataSource("f", 2, 1), DataSource("z", 3, 1), DataSource("d", 1, 1)), m.listLocalConfigs().toSet())

        m.clearOldSources("f", 2, File(m.getConfigPath("f", 1, 2)))
        m.clearOldSources("d", 1, File(m.getConfigPath("d", 1, 1)))
        m.clearOldSources("z", 3, File(m.getConfigPath("z", 2, 3)))
        assertEquals(emptyList<DataSource>(), m.listLocalConfigs())
        assertEquals(0, m.getConfigVersion("f"))
    }

    @Test
    fun pathPerSource() {
        val m = manager()
        // Type 1 maps to a database path named Nearx_p1_…_c@2.
        val db = File(m.getConfigPath("c", 2, 1))
        assertEquals(context.getDatabasePath(db.name), db)
        assertTrue(db.name.startsWith("Nearx_p1_") && db.name.endsWith("_c@2"))
        // Type 2 resolves to files/Nearx_c@2, and type 3 resolves to the very same path.
        val file = File(m.getConfigPath("c", 2, 2))
        assertEquals("files/Nearx_c@2", "${file.parentFile!!.name}/${file.name}")
        assertEquals(file, File(m.getConfigPath("c", 2, 3)))
        // Any other type, given the extra part e, gives a temp file Nearx_c@2_…_e. Types 0 and 9
        // give different paths, so the type is part of the temp name.
        val temp = File(m.getConfigPath("c", 2, 0, "e"))
        assertEquals("temp", temp.parentFile!!.name)
        assertTrue(temp.name.startsWith("Nearx_c@2_") && temp.name.endsWith("_e"))
        assertNotEquals(temp, File(m.getConfigPath("c", 2, 9, "e")))
    }

    @Test
    fun keepsNewestVersionOfEachConfig() {
        val m = manager()
        // k has versions 1 and 3, b has 5 and 4 (newer made first) and z has 1 and 2. Listing
        // reports only the highest version of each and deletes the older copies, whatever order
        // they were made in.
        val oldFile = make(m, "k", 1, 2); make(m, "k", 3, 2)
        val newDb = make(m, "b", 5, 1); val oldDb = make(m, "b", 4, 1)
        val oldDir = make(m, "z", 1, 3); val newDir = make(m, "z", 2, 3)
        assertEquals(setOf(DataSource("k", 2, 3), DataSource("b", 1, 5), DataSource("z", 3, 2)), m.listLocalConfigs().toSet())
        assertFalse(oldFile.exists() || oldDb.exists() || oldDir.exists())
        assertTrue(newDb.exists() && newDir.exists())
    }

    @Test
    fun cleansOtherConditionsAndKeepsItsOwn() {
        val a = manager("a")
        val b = manager("b")
        make(a, "x", 1, 2); make(a, "y", 1, 1); a.putConfigVersion("x", 1)
        make(b, "x", 2, 2); make(b, "y", 2, 1); b.putConfigVersion("x", 2)

        // b removes what condition a stored, as a fresh manager for a reading version 0 shows. b's
        // own files and its version 2 for x stay.
        b.cleanOtherConditions()
        assertEquals(emptyList<DataSource>(), a.listLocalConfigs())
        assertEquals(0, manager("a").getConfigVersion("x"))
        assertEquals(setOf(DataSource("x", 2, 2), DataSource("y", 1, 2)), b.listLocalConfigs().toSet())
        assertEquals(2, b.getConfigVersion("x"))
    }
}
