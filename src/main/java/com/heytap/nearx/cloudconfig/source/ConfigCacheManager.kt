/*
 * Maps one product, process, environment and condition set onto storage locations for cached cloud
 * config data, then finds and prunes that data. The keys built in the constructor name a root
 * directory, a per-conditions subdirectory, database names and a SharedPreferences file, so each
 * condition set gets its own paths. getConfigPath builds where a config version is stored.
 * listLocalConfigs reads those locations back into DataSource entries and deletes older
 * duplicates. clearOldSources and cleanOtherConditions remove stale versions and data left by
 * other condition sets, while the preferences hold per-config versions and saved flags.
 */
package com.heytap.nearx.cloudconfig.source

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.Environment
import com.heytap.nearx.cloudconfig.api.ConfigPathProvider
import com.heytap.nearx.cloudconfig.bean.DataSource
import com.heytap.nearx.cloudconfig.util.TextUtil
import com.heytap.nearx.cloudconfig.util.process.ProcessName
import java.io.File
import java.io.FileFilter
import java.io.FilenameFilter
import java.util.UUID

@Suppress("LocalVariableName")
internal class ConfigCacheManager(
    private val context: Context,
    env: Environment,
    productId: String,
    configRootDir :String,
    conditions: String,
    private val logger: Logger?,
    val test: Boolean
) : ConfigPathProvider {
    /**
     * Falls back to "app" when the process name is null, and adds "_test" in test environments, so
     * test and release caches never share a directory or database prefix.
     */
    private val storageKey = "${productId}_${ProcessName.get(context) ?: "app"}${if (env.isTest()) "_test" else ""}"
    /**
     * Hashing the conditions string gives a fixed-form key, so any change in conditions leads to a
     * different directory, database prefix and preferences file.
     */
    private val conditionsKey: String =
        "Nearx${TextUtil.hash(conditions)}"
    /**
     * Database names start with this prefix, and parseFileName strips exactly its length for
     * database sources.
     */
    private val filePrefix = "Nearx_${storageKey}_${conditionsKey}_"
    /**
     * cleanOtherConditions matches on the part before conditionsKey to find preferences files left
     * by other conditions of the same storage key.
     */
    private val prefsName = "CloudConfig@Nearx_${TextUtil.hash(storageKey)}_$conditionsKey"
    var sourceVersion = -1

    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    /**
     * From API N the directory is taken from dataDir. Older versions look for it beside filesDir,
     * and first() throws when nothing matches, which the catch turns into null.
     */
    private val sharedPrefsDir: File? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File(context.dataDir, "shared_prefs")
        } else {
            try {
                context.filesDir.parentFile?.listFiles(FileFilter { it.name == "shared_prefs" })
                    ?.first()
            } catch (e: Exception) {
                null
            }
        }
    }
    //配置文件目录
    private val rootDir: File by lazy {
        // A custom root is used only when it already exists or can be created; otherwise
        // Context.getDir supplies a private directory named after storageKey.
        if (configRootDir.isNotEmpty()){
            val configStorageDir =  File(configRootDir+File.separator+storageKey)
            if (configStorageDir.exists()||configStorageDir.mkdirs()){
                return@lazy configStorageDir
            }else{
                log("create Dir[${configStorageDir}] failed.., use Default Dir")
            }
        }
        context.getDir(storageKey, Context.MODE_PRIVATE)
    }
    //各种条件标识文件，用于存放各种条件标识的本地缓存
    private val conditionsDir: File by lazy {
        // All per-conditions data sits under this one directory, so cleanOtherConditions can drop
        // another condition set by deleting its sibling.
        File("$rootDir${File.separator}$conditionsKey").apply {
            if (!exists()) {
                mkdir()
            }
        }
    }
    //条件目录下的文件，用于存放下载的配置文件。
    private val filesDir: File by lazy {
        File("$conditionsDir${File.separator}files").apply {
            if (!exists()) {
                mkdir()
            }
        }
    }
    //条件目录下的临时目录
    private val tempDir: File by lazy {
        File("$conditionsDir${File.separator}temp").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    /**
     * For example, configId "abc", version 3 and source 2 give filesDir/Nearx_abc@3, and source 1
     * gives a database path named filePrefix + "abc@3". Any other source gets a temp path that is
     * unique per call through a random UUID.
     */
    override fun getConfigPath(
        configId: String,
        version: Int,
        source: Int,
        endfix: String
    ): String {
        val fileName = "$configId@$version"
        return when (source) {
            // database
            1 -> {
                context.getDatabasePath(filePrefix + fileName).absolutePath
            }
            // file
            2 -> {
                "${filesDir}${File.separator}Nearx_${fileName}"
            }
            // stream
            3 -> {
                "${filesDir}${File.separator}${File.separator}Nearx_${fileName}"
            }
            else -> {
                "${ensureTempDir()}${File.separator}Nearx_${fileName}_${UUID.randomUUID()}_$endfix"
            }
        }
    }

    /**
     * The directory is checked again on each call rather than cached, so a temp directory deleted
     * after first use is recreated.
     */
    private fun ensureTempDir(): File {
        return File("$conditionsDir${File.separator}temp").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    /**
     * @return pair of name and version
     */
    private fun parseFileName(source: Int, file: File): Pair<String, Int> {
        // Database names carry the full filePrefix, while file and stream entries carry only
        // "Nearx_", so the number of characters to strip depends on the source.
        val pre =
            when {
                source != 2 && source != 3 -> {
                    filePrefix.length
                }
                else -> {
                    "Nearx_".length
                }
            }
        val array = file.name.substring(pre).split("@")
        val name = array.first()
        // A version that does not parse as an integer becomes 0. For example, "Nearx_abc@7" yields
        // ("abc", 7).
        val version = array.last().toIntOrNull() ?: 0
        return Pair(name, version)
    }

    private fun clearPrefs(name: String) {
        // commit writes synchronously, so the clear has finished before cleanOtherConditions
        // deletes the file.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().apply {
            clear()
            commit()
        }
    }

    private fun log(message: String, tag: String = "DirData") {
        logger?.log(tag, message)
    }

    private fun deleteSource(source: Int, file: File) {
        // Databases are removed by name through the Context; files and stream directories are
        // deleted from disk.
        if (source == 1) {
            context.deleteDatabase(file.name)
        } else {
            deleteRecursively(file)
        }
    }

    private fun deleteRecursively(file: File) {
        if (file.isDirectory) {
            file.listFiles()?.forEach {
                deleteRecursively(it)
            }
        }
        file.delete()
    }

    /**
     * Keeps one version per name: the higher one survives and the other is deleted from storage.
     * With equal versions, the file being scanned is deleted.
     */
    private fun addLocalSource(source: Int, sources: MutableList<DataSource>, file: File) {
        val (name, version) = parseFileName(source, file)
        val s = sources.firstOrNull { it.name == name }
        if (s == null) {
            sources.add(DataSource(name, source, version))
        } else {
            // Example: the list holds (abc, 2) and abc@5 is scanned, so the abc@2 path for this
            // source is deleted and (abc, 5) is put first.
            if (s.version < version) {
                //保留新的，删除旧的
                file.apply {
                    val f = File(getConfigPath(name, s.version, source))
                    deleteSource(source, f)
                    log("delete old data source($source): $f")
                }
                // Putting the newer entry at index 0 makes the distinctBy in listLocalConfigs keep
                // it over the stale entry still in the list.
                sources.add(0,DataSource(name, source, version))
            } else {
                //保留旧的，删除新的
                file.apply {
                    log("delete old data source($source): $s")
                    deleteSource(source, file)
                }
            }
        }
    }

    /**
     * The flag key joins configId and source, so each source of the same config has its own flag.
     */
    fun markConfigSaved(configId: String, source: Int) {
        preferences.edit().putBoolean("${configId}_$source", true).apply()
    }

    fun isConfigSaved(configId: String, source: Int): Boolean {
        return preferences.getBoolean("${configId}_$source", false)
    }

    fun getConfigVersion(configId: String, default: Int = 0): Int {
        return preferences.getInt(configId, default)
    }

    /**
     * The version is stored under the bare configId, and clearOldSources removes this same key.
     */
    fun putConfigVersion(configId: String, version: Int) {
        preferences.edit().putInt(configId, version).apply()
    }

    fun getConditionsDimen(): Int {
        return preferences.getInt("ConditionsDimen", 0)
    }

    fun setProductVersion(newProductVersion: Int) {
        preferences.edit().putInt("ProductVersion", newProductVersion).apply()
        log("update product version. {ProductVersion -> $newProductVersion}", "DataSource")
    }

    fun getProductVersion(): Int {
        return preferences.getInt("ProductVersion", 0)
    }

    /**
     * seconds between two update checks, as kept in the preferences (0: none set)
     */
    fun checkInterval(): Int {
        return preferences.getInt("CheckInterval", 0)
    }

    fun clearOldSources(configId: String, source: Int, configFile: File) {
        if (source == 1) {
            // Only databases with this exact prefix and id are matched, followed by "@" and
            // digits, so configs whose ids merely start with configId are kept.
            context.databaseList().filter { it.matches("^$filePrefix$configId@\\d+$".toRegex()) }
                .forEach {
                    context.deleteDatabase(it)
                    log("delete old data source($source): $it")
                }

        } else {
            // Every sibling named Nearx_<configId>@<digits> is deleted, and this can include
            // configFile itself.
            configFile.parentFile?.listFiles(FilenameFilter { _, name ->
                name.matches("^Nearx_$configId@\\d+$".toRegex())
            })?.forEach {
                deleteRecursively(it)
                log("delete old data source($source): $it")
            }
        }
        preferences.edit().remove(configId).apply()
    }

    /**
     * 枚举所有的本地资源文件
     */
    fun listLocalConfigs(): List<DataSource> {
        val sources = mutableListOf<DataSource>()
        // Plain files are read as source 2 and directories as source 3.
        filesDir.listFiles(FileFilter { namePattern.matches(it.name) })?.forEach {
            log(">> local cached fileConfig is $it")
            addLocalSource(if (it.isFile) 2 else 3, sources, it)
        }
        context.databaseList().filter {
            it.matches("^$filePrefix\\S+@\\d+$".toRegex())
        }.forEach {
            log(">> find local config database is [$it]")
            addLocalSource(1, sources, File(it))
        }
        // Keeps the first entry for each name. A name found both on disk and as a database keeps
        // the disk entry, because disk sources are added first.
        return sources.distinctBy { it.name }
    }

    fun cleanOtherConditions() {
        // Entries under rootDir whose names start with "Nearx", other than the current
        // conditionsKey, belong to other condition sets and are deleted with their contents.
        rootDir.listFiles().filter { it.name.startsWith("Nearx") }.filter {
            it.name != conditionsKey
        }.forEach {
            log("delete other conditions file source: $it")
            deleteRecursively(it)
        }
        // Matches databases under this storage key whose names lack the current conditions prefix.
        context.databaseList().filter {
            it.matches("Nearx_${storageKey}_\\S+@\\d+$".toRegex())
                    && !it.matches("^$filePrefix\\S+@\\d+$".toRegex())
        }.forEach {
            log("delete other conditions data source: $it")
            context.deleteDatabase(it)
        }

        // The file is cleared through the SharedPreferences API before deletion.
        sharedPrefsDir?.listFiles { _, name ->
            name.startsWith("CloudConfig@Nearx_${TextUtil.hash(storageKey)}_") && name != "$prefsName.xml"
        }?.forEach {
            log("delete other conditions sharedPreference: $it")
            clearPrefs(it.nameWithoutExtension)
            it.delete()
        }
    }

    companion object {
        /**
         * Allows only letters, digits, "_" and "-" before "@", followed by a numeric version, so
         * temp files with their UUID and endfix suffix are never listed.
         */
        private val namePattern = "^Nearx_[A-Za-z0-9_-]+@\\d+$".toRegex()
    }
}
