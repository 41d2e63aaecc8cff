/*
 * Looks up, for each favorite, the programme airing at `now` whose title or description matches
 * the favorite's name, and stores it in epgMap by stream id. One coroutine runs per favorite, and
 * the shared semaphore limits how many run at once.
 */
package com.quavevik.geniptv.livetv

import com.quavevik.geniptv.data.model.XtreamEpgEntry
import com.quavevik.geniptv.utils.FavoriteEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

private suspend fun CoroutineScope.loadEpgForFavorites(
    entries: List<FavoriteEntry>,
    semaphore: Semaphore,
    model: LiveTvViewModel,
    epgMap: MutableMap<Int, XtreamEpgEntry>,
    now: Long
) {
    // One job per favorite; each one stores its current programme in epgMap
    val deferreds = entries.map { entry ->
        async {
            semaphore.withPermit {
                // A favorite whose channel is unavailable is skipped and leaves no map entry.
                val channel = model.getChannelIfAvailable(entry.streamId) ?: return@withPermit
                val entryName = entry.name.lowercase()
                // Only the first matching programme is kept. Matching ignores case and works in
                // both directions, and both ends of the time range count as airing.
                val epgProgram = model.getEpgForChannel(channel.streamId).firstOrNull {
                    it.providesEpgTimes && (
                        it.title.lowercase().contains(entryName) ||
                        it.description.lowercase().contains(entryName) ||
                        entryName.contains(it.title.lowercase())
                    ) && now in it.startTimestamp..it.stopTimestamp
                }
                if (epgProgram != null) {
                    epgMap[entry.streamId] = epgProgram
                }
            }
        }
    }
    // Waiting on every job means epgMap is complete when this returns.
    deferreds.forEach { it.await() }
}
