/*
 * Fetches the current EPG entry for one favourite, resolving its server's credentials and building
 * an API client per call while holding a semaphore permit, then stores the entry in the shared map
 * under its stream id.
 */
package com.quavevik.geniptv.livetv

import com.quavevik.geniptv.data.model.XtreamEpgEntry
import com.quavevik.geniptv.utils.FavoriteEntry
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun loadEpgForFavorite(
    viewModel: LiveTvViewModel,
    fav: FavoriteEntry,
    epgSemaphore: Semaphore,
    epgMap: MutableMap<Int, XtreamEpgEntry>,
    now: Long
) {
    epgSemaphore.withPermit {
        try {
            val (serverUrl, username, password) = viewModel.favoritesManager.getCredentialsForServer(fav.serverId)
            // An empty server URL skips the lookup; return@withPermit still releases the permit.
            if (serverUrl.isEmpty()) return@withPermit
            val api = viewModel.apiServiceFactory.create(serverUrl)
            val response = api.getShortEpg(username, password, streamId = fav.stream.streamId, limit = 2)
            val listings = response.epgListings
            // Airing entry first (start <= now < stop), else the first listing, else nothing.
            val current = listings.firstOrNull { entry -> entry.startTimestamp <= now && entry.stopTimestamp > now }
                ?: listings.firstOrNull()
            current?.let { programme ->
                synchronized(epgMap) {
                    epgMap[fav.stream.streamId] = programme
                }
            }
        } catch (_: Exception) {
            // EPG lookup failures are ignored
        }
    }
}
