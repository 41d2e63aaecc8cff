/*
 * Fetches up to two EPG entries for one channel and stores the one airing at `now` in a shared map
 * under its stream id.
 */
package com.quavevik.geniptv.livetv

import com.quavevik.geniptv.data.model.XtreamEpgEntry
import com.quavevik.geniptv.data.model.XtreamStream
import com.quavevik.geniptv.data.network.XtreamApiService
import kotlinx.coroutines.sync.Semaphore

internal suspend fun loadEpgForChannel(
    epgSemaphore: Semaphore,
    api: XtreamApiService,
    username: String,
    password: String,
    channel: XtreamStream,
    epgMap: MutableMap<Int, XtreamEpgEntry>,
    now: Long
) {
    epgSemaphore.acquire()
    try {
        val response = api.getShortEpg(username, password, streamId = channel.streamId, limit = 2)
        val listings = response.epgListings
        // Start is inclusive and stop exclusive: at now=100, an entry 90–100 is skipped and
        // 100–130 is chosen; with no match the first entry is used, and an empty list stores
        // nothing.
        val current = listings.firstOrNull { entry -> entry.startTimestamp <= now && entry.stopTimestamp > now }
            ?: listings.firstOrNull()
        current?.let { programme ->
            synchronized(epgMap) {
                epgMap[channel.streamId] = programme
            }
        }
    } catch (_: Exception) {
        // EPG lookup failures are ignored
    } finally {
        // Released in finally so a failed request never holds on to its permit.
        epgSemaphore.release()
    }
}
