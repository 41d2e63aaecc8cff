/*
 * Stores lists of Xtream categories, live streams, vod streams and series as JSON files under the
 * app cache directory, each stamped with the time it was written. A typed save serializes the
 * list, and saveRaw wraps it in a CacheEntry and writes "<key>.json". A typed load reads the entry
 * through loadRaw, rejects it if isValid fails, then parses the inner JSON with a list Type. Disk
 * work runs on Dispatchers.IO, and read, parse or write errors become null or are dropped. The TTL
 * is read on every check, so changing dataCacheHours also affects entries already on disk.
 */
package com.quavevik.geniptv.utils

import android.content.Context
import android.content.SharedPreferences
import com.quavevik.geniptv.data.model.XtreamCategory
import com.quavevik.geniptv.data.model.XtreamSeries
import com.quavevik.geniptv.data.model.XtreamStream
import com.quavevik.geniptv.data.model.XtreamVodStream
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manages a file-based cache of API data (categories, streams, vod, series).
 * 
 * All data is serialized as JSON and stored in cacheDir/data/. Lookups return null
 * if the cached entry is older than the configured expiry (default 24 hours).
 */
@Singleton
class DataCacheManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val gson = Gson()
    /**
     * Lazy, so the preferences file is opened only when the TTL is first read or written.
     */
    private val prefs: SharedPreferences by lazy { context.getSharedPreferences("gen_iptv_data_cache", Context.MODE_PRIVATE) }
    /**
     * A getter, so each access rebuilds the File and calls mkdirs again, recreating the directory
     * if it was deleted.
     */
    private val dataDir: File
        get() = File(context.cacheDir, "data").also { it.mkdirs() }

    /** Configurable TTL in hours for all cached data. */
    var dataCacheHours: Int
        get() = prefs.getInt("data_cache_hours", 24)
        set(value) { prefs.edit().putInt("data_cache_hours", value).apply() }

    /**
     * The 60L factors make the product a Long, so large hour values don't overflow Int; for
     * example, 24 hours gives 86,400,000 ms.
     */
    private val cacheExpiryMs: Long
        get() = dataCacheHours * 60L * 60L * 1000L

    /**
     * The list is stored as a JSON string inside this entry's JSON, so the outer parse needs no
     * generic list type.
     */
    private data class CacheEntry(
        val timestamp: Long,
        val dataJson: String
    )

    // ========== Generic helpers ==========

    private fun isValid(timestamp: Long): Boolean {
        /**
         * An entry exactly cacheExpiryMs old counts as expired. A timestamp in the future gives a
         * negative age, so it counts as valid. A TTL of zero or less expires everything.
         */
        return (System.currentTimeMillis() - timestamp) < cacheExpiryMs
    }

    private suspend fun saveRaw(key: String, dataJson: String) = withContext(Dispatchers.IO) {
        try {
            val entry = CacheEntry(System.currentTimeMillis(), dataJson)
            // The key is used as the file name, so saving a different list type under the same key
            // overwrites the earlier file.
            File(dataDir, "$key.json").writeText(gson.toJson(entry))
        } catch (_: Exception) {
            // Best-effort caching — failures are silently ignored
        }
    }

    private suspend fun loadRaw(key: String): CacheEntry? = withContext(Dispatchers.IO) {
        val file = File(dataDir, "$key.json")
        if (!file.exists()) return@withContext null
        try {
            gson.fromJson(file.readText(), CacheEntry::class.java)
        } catch (_: Exception) {
            null
        }
    }

    // ========== Xtream API cache ==========

    private val catType: Type = object : TypeToken<List<XtreamCategory>>() {}.type
    /**
     * TypeToken keeps the element type, which a plain class literal loses to erasure, so Gson can
     * build correctly typed list items.
     */
    private val streamsType: Type = object : TypeToken<List<XtreamStream>>() {}.type
    private val vodType: Type = object : TypeToken<List<XtreamVodStream>>() {}.type
    private val seriesType: Type = object : TypeToken<List<XtreamSeries>>() {}.type

    suspend fun saveCategories(key: String, data: List<XtreamCategory>) = saveRaw(key, gson.toJson(data))

    suspend fun loadCategories(key: String): List<XtreamCategory>? = run {
        // Because run is inline, this return exits loadCategories itself. A missing, unreadable,
        // expired or corrupt entry all give the same null.
        val entry = loadRaw(key) ?: return null
        if (!isValid(entry.timestamp)) return null
        try { gson.fromJson<List<XtreamCategory>>(entry.dataJson, catType) } catch (_: Exception) { null }
    }

    suspend fun saveStreams(key: String, data: List<XtreamStream>) = saveRaw(key, gson.toJson(data))

    suspend fun loadStreams(key: String): List<XtreamStream>? = run {
        val entry = loadRaw(key) ?: return null
        if (!isValid(entry.timestamp)) return null
        try { gson.fromJson<List<XtreamStream>>(entry.dataJson, streamsType) } catch (_: Exception) { null }
    }

    suspend fun saveVodStreams(key: String, data: List<XtreamVodStream>) = saveRaw(key, gson.toJson(data))

    suspend fun loadVodStreams(key: String): List<XtreamVodStream>? = run {
        val entry = loadRaw(key) ?: return null
        if (!isValid(entry.timestamp)) return null
        try { gson.fromJson<List<XtreamVodStream>>(entry.dataJson, vodType) } catch (_: Exception) { null }
    }

    suspend fun saveSeries(key: String, data: List<XtreamSeries>) = saveRaw(key, gson.toJson(data))

    suspend fun loadSeries(key: String): List<XtreamSeries>? = run {
        val entry = loadRaw(key) ?: return null
        if (!isValid(entry.timestamp)) return null
        try { gson.fromJson<List<XtreamSeries>>(entry.dataJson, seriesType) } catch (_: Exception) { null }
    }

    // ========== Cleanup ==========

    suspend fun deleteKey(key: String) = withContext(Dispatchers.IO) {
        // Returns false when the file does not exist.
        File(dataDir, "$key.json").delete()
    }

    suspend fun clearAll() = withContext(Dispatchers.IO) {
        // If listFiles returns null, for example when the directory cannot be read, nothing is
        // deleted.
        dataDir.listFiles()?.forEach { it.delete() }
    }

    /** Returns the total size on disk used by cached data, in bytes. */
    suspend fun totalSizeBytes(): Long = withContext(Dispatchers.IO) {
        dataDir.listFiles()?.sumOf { it.length() } ?: 0L
    }
}
