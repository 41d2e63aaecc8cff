/*
 * Launches one async EPG load per channel in the receiver scope and waits for all of them; the
 * shared semaphore caps how many requests run at once.
 */
package com.quavevik.geniptv.livetv

import com.quavevik.geniptv.data.model.XtreamEpgEntry
import com.quavevik.geniptv.data.model.XtreamStream
import com.quavevik.geniptv.data.network.XtreamApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Semaphore

internal suspend fun CoroutineScope.loadEpgForChannels(
    channels: List<XtreamStream>,
    epgSemaphore: Semaphore,
    api: XtreamApiService,
    username: String,
    password: String,
    epgMap: MutableMap<Int, XtreamEpgEntry>,
    now: Long
) = channels.map { channel ->
    async {
        // Errors are caught inside, so one failed request doesn't cancel the other loads.
        loadEpgForChannel(epgSemaphore, api, username, password, channel, epgMap, now)
    }
}.forEach { it.await() }
