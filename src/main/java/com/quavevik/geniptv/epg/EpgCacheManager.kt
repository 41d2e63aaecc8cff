/*
 * Caches EPG data per channel group as JSON files in an "epg" folder under the app cache
 * directory, in two forms: a full cache of channels with every program entry, and a per-channel
 * cache holding one entry per channel. Map keys are written as strings for Gson and turned back
 * into Ints on read. All file work runs on the IO dispatcher, and write, read and parse errors are
 * swallowed, so a failed load returns null. Loads ignore age; isValid and isChannelEpgValid check
 * freshness against the stored timestamp.
 */
package com.quavevik.geniptv.epg

import android.content.Context
import com.quavevik.geniptv.data.model.XtreamEpgEntry
import com.quavevik.geniptv.data.model.XtreamStream
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class EpgCacheManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val gson = Gson()
    /**
     * Gson needs these TypeTokens to rebuild the nested List and Map element types when parsing.
     */
    private val epgCacheType = object : TypeToken<EpgCacheData>() {}.type

    private val channelEpgType = object : TypeToken<ChannelEpgCacheData>() {}.type

    private val prefs by lazy { context.getSharedPreferences("gen_iptv_data_cache", Context.MODE_PRIVATE) }

    /**
     * Calling mkdirs every time keeps writes from failing if the cache folder was cleared.
     */
    private fun getEpgDir(): File {
        val dir = File(context.cacheDir, "epg")
        dir.mkdirs()
        return dir
    }

    data class EpgCacheData(
        val timestamp: Long,
        val channels: List<XtreamStream>,
        val epg: Map<String, List<XtreamEpgEntry>>
    ) {
        /**
         * A key like "101" becomes 101, while a non-numeric key becomes 0, and several such keys
         * collapse into one entry.
         */
        fun toEpgMap(): Map<Int, List<XtreamEpgEntry>> =
            epg.mapKeys { (k, _) -> k.toIntOrNull() ?: 0 }
    }

    data class ChannelEpgCacheData(
        val timestamp: Long,
        val epg: Map<String, XtreamEpgEntry>
    ) {
        fun toEpgMap(): Map<Int, XtreamEpgEntry> =
            epg.mapKeys { (k, _) -> k.toIntOrNull() ?: 0 }
    }

    companion object {
        /**
         * 12 × 60 × 60 × 1000 = 43,200,000 ms, used only for the full cache.
         */
        const val CACHE_EXPIRY_MS = 12 * 60 * 60 * 1000L
    }

    /**
     * Falls back to 12 hours when the preference was never set.
     */
    fun getEpgCacheHours(): Int =
        prefs.getInt("epg_cache_hours", 12)

    /**
     * For example, a setting of 6 hours gives 21,600,000 ms.
     */
    private fun channelEpgExpiryMs(): Long =
        getEpgCacheHours() * 3_600_000L

    suspend fun saveChannelEpg(groupId: String, epgMap: Map<Int, XtreamEpgEntry>) = withContext(Dispatchers.IO) {
        val cache = ChannelEpgCacheData(
            timestamp = System.currentTimeMillis(),
            epg = epgMap.mapKeys { (k, _) -> k.toString() }
        )
        try {
            // The "channel_epg_" prefix keeps this file apart from the full cache file for the
            // same group. A failed write is ignored, leaving any older file in place.
            File(getEpgDir(), "channel_epg_$groupId.json").writeText(gson.toJson(cache))
        } catch (_: Exception) { }
    }

    suspend fun loadChannelEpg(groupId: String): ChannelEpgCacheData? = withContext(Dispatchers.IO) {
        val file = File(getEpgDir(), "channel_epg_$groupId.json")
        if (!file.exists()) return@withContext null
        // An empty or unparseable file yields null.
        try { gson.fromJson<ChannelEpgCacheData>(file.readText(), channelEpgType) } catch (_: Exception) { null }
    }

    /**
     * The age must be strictly below the window. A timestamp in the future also counts as valid.
     */
    fun isChannelEpgValid(data: ChannelEpgCacheData): Boolean =
        System.currentTimeMillis() - data.timestamp < channelEpgExpiryMs()

    suspend fun deleteChannelEpg(groupId: String): Boolean = withContext(Dispatchers.IO) {
        File(getEpgDir(), "channel_epg_$groupId.json").delete()
    }

    // Per channel, keeps the entry airing now, or the first entry if none is airing.
    suspend fun loadCurrentEpgFromFullCache(groupId: String): ChannelEpgCacheData? = withContext(Dispatchers.IO) {
        val file = File(getEpgDir(), "$groupId.json")
        if (!file.exists()) return@withContext null
        try {
            val full = gson.fromJson<EpgCacheData>(file.readText(), epgCacheType)
            // Converts to seconds, the unit of the entries' start and stop timestamps.
            val now = System.currentTimeMillis() / 1000L
            // Start is inclusive and stop exclusive, so at now = 1000 an entry from 900 to 1000 is
            // skipped and one from 1000 to 1100 matches. Channels with empty entry lists drop out.
            val currentEpg = full.epg.mapValues { (_, entries) ->
                entries.find { it.startTimestamp <= now && it.stopTimestamp > now }
                    ?: entries.firstOrNull()
            }.filterValues { it != null }.mapValues { it.value!! }
            // Keeps the full cache's timestamp, so validity reflects when that data was saved.
            ChannelEpgCacheData(full.timestamp, currentEpg)
        } catch (_: Exception) { null }
    }

    suspend fun save(groupId: String, channels: List<XtreamStream>, epgMap: Map<Int, List<XtreamEpgEntry>>) = withContext(Dispatchers.IO) {
        val cache = EpgCacheData(
            timestamp = System.currentTimeMillis(),
            channels = channels,
            epg = epgMap.mapKeys { (k, _) -> k.toString() }
        )
        try {
            File(getEpgDir(), "$groupId.json").writeText(gson.toJson(cache))
        } catch (_: Exception) { }
    }

    suspend fun load(groupId: String): EpgCacheData? = withContext(Dispatchers.IO) {
        val file = File(getEpgDir(), "$groupId.json")
        if (!file.exists()) return@withContext null
        try { gson.fromJson<EpgCacheData>(file.readText(), epgCacheType) } catch (_: Exception) { null }
    }

    fun isValid(data: EpgCacheData): Boolean =
        System.currentTimeMillis() - data.timestamp < CACHE_EXPIRY_MS

    suspend fun delete(groupId: String): Boolean = withContext(Dispatchers.IO) {
        File(getEpgDir(), "$groupId.json").delete()
    }

    suspend fun deleteAll() = withContext(Dispatchers.IO) {
        // Removes both kinds of cache files for every group. Nothing happens if the folder can't
        // be listed.
        getEpgDir().listFiles()?.forEach { it.delete() }
    }

    suspend fun totalSizeBytes(): Long = withContext(Dispatchers.IO) {
        // Returns 0 when the folder listing fails.
        getEpgDir().listFiles()?.sumOf { it.length() } ?: 0L
    }
}
