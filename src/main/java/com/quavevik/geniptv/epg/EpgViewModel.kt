/*
 * Drives the EPG screen. It loads live categories once on creation, then for a chosen category
 * shows its channels and their programme entries. loadChannels shows cached data at once and, if
 * the cache has expired, refreshes it in a separate background job. Without a cache it fetches the
 * channels and then each channel's EPG, reporting progress and saving the result. forceRefresh
 * deletes the cache and repeats the fresh fetch, then sends a one-off message. All screen data
 * lives in one StateFlow, and the two job fields plus currentCategoryId make sure that only the
 * latest selection writes to it.
 */
package com.quavevik.geniptv.epg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavevik.geniptv.data.model.XtreamEpgEntry
import com.quavevik.geniptv.data.model.XtreamStream
import com.quavevik.geniptv.data.network.XtreamApiServiceFactory
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.ProgressManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Hilt injects the credentials source, the settings holder for catch-up hours and future days, the
 * API factory and the per-category EPG cache.
 */
@HiltViewModel
class EpgViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
    private val progressManager: ProgressManager,
    private val apiServiceFactory: XtreamApiServiceFactory,
    private val epgCacheManager: EpgCacheManager
) : ViewModel() {

    /**
     * Every write goes through update with copy, so each step changes only its own fields and
     * keeps the rest of the screen state.
     */
    private val _state = MutableStateFlow(EpgScreenState())
    val state: StateFlow<EpgScreenState> = _state.asStateFlow()

    /**
     * The buffered channel keeps messages sent while nothing collects. Because of receiveAsFlow,
     * each message reaches only one collector.
     */
    private val _events = Channel<String>(Channel.BUFFERED)
    val events: Flow<String> = _events.receiveAsFlow()

    /**
     * This job is launched on viewModelScope rather than as a child of loadJob, so cancelling
     * loadJob does not stop it. Every entry point therefore cancels it explicitly.
     */
    private var backgroundRefreshJob: Job? = null
    // The load or reload of the category shown; a newer selection, clearSelection or reload
    // cancels it, so a late reply is dropped.
    private var loadJob: Job? = null
    /**
     * This is set synchronously before any coroutine starts. The background refresh checks it
     * after each network step, so a result for a category that is no longer selected is thrown
     * away. clearSelection sets it to null.
     */
    private var currentCategoryId: String? = null

    init {
        // Runs once per ViewModel instance; loadCategories can be called again from the screen to
        // retry.
        loadCategories()
    }

    fun loadCategories() {
        viewModelScope.launch {
            val catchupHours = progressManager.catchupHours
            // The catch-up hours are read again on each load, so a changed setting shows on the
            // next call.
            _state.update { it.copy(categoriesLoading = true, categoriesError = null, catchupHours = catchupHours) }
            try {
                val (server, user, pass) = preferencesManager.getCredentials()
                val api = apiServiceFactory.create(server)
                val categories = api.getLiveCategories(user, pass)
                _state.update { it.copy(categories = categories, categoriesLoading = false) }
            } catch (e: Exception) {
                // The fixed text is used only when the exception has no message.
                _state.update {
                    it.copy(categoriesLoading = false, categoriesError = e.message ?: "Failed to load categories")
                }
            }
        }
    }

    /**
     * Cancels both jobs before clearing the state, so a reply still on its way cannot refill the
     * emptied screen.
     */
    fun clearSelection() {
        backgroundRefreshJob?.cancel()
        loadJob?.cancel()
        currentCategoryId = null
        _state.update { it.copy(selectedCategoryId = null, channels = emptyList(), channelsError = null, epgFetching = false, epgMap = emptyMap(), lastUpdated = null) }
    }

    /**
     * The previous jobs are cancelled and the selection is recorded before launching, so two quick
     * selections leave only the second one running.
     */
    fun loadChannels(categoryId: String) {
        backgroundRefreshJob?.cancel()
        loadJob?.cancel()
        currentCategoryId = categoryId

        loadJob = viewModelScope.launch {
            val catchupHours = progressManager.catchupHours

            // Try cache first — returns instantly if present, even if stale
            val cached = epgCacheManager.load(categoryId)
            // A cached entry is shown whether it is fresh or stale. The spinner is never shown on
            // this path.
            if (cached != null) {
                _state.update {
                    it.copy(
                        selectedCategoryId = categoryId,
                        channelsLoading = false,
                        channels = cached.channels,
                        channelsError = null,
                        epgFetching = false,
                        epgMap = cached.toEpgMap(),
                        catchupHours = catchupHours,
                        lastUpdated = cached.timestamp
                    )
                }

                // If cache has expired, refresh silently in the background
                if (!epgCacheManager.isValid(cached)) {
                    // Stale data stays on screen while this runs. Only channels, epgMap and
                    // lastUpdated are replaced, and only if the category is still selected.
                    backgroundRefreshJob = viewModelScope.launch {
                        try {
                            val (server, user, pass) = preferencesManager.getCredentials()
                            val api = apiServiceFactory.create(server)
                            val freshChannels = api.getLiveStreamsByCategory(user, pass, categoryId = categoryId)
                            // Checked after every suspending call, because the user may have
                            // picked another category while the request was running.
                            if (currentCategoryId != categoryId) return@launch

                            val freshEpgMap = fetchEpgMap(server, user, pass, freshChannels, catchupHours)
                            if (currentCategoryId != categoryId) return@launch

                            epgCacheManager.save(categoryId, freshChannels, freshEpgMap)
                            val now = System.currentTimeMillis()
                            _state.update {
                                it.copy(
                                    channels = freshChannels,
                                    epgMap = freshEpgMap,
                                    lastUpdated = now
                                )
                            }
                        } catch (_: Exception) {
                            // Background refresh failed — keep showing stale data silently
                        }
                    }
                }
                // A cache hit ends here and never reaches the loading path below.
                return@launch
            }

            // No cache: show loading and fetch fresh data
            _state.update {
                it.copy(
                    selectedCategoryId = categoryId,
                    channelsLoading = true,
                    channels = emptyList(),
                    channelsError = null,
                    epgMap = emptyMap(),
                    catchupHours = catchupHours,
                    lastUpdated = null,
                    progress = 0,
                    progressMessage = "Checking cache..."
                )
            }

            try {
                _state.update { it.copy(progress = 10, progressMessage = "Fetching channel list...") }
                val (server, user, pass) = preferencesManager.getCredentials()
                val api = apiServiceFactory.create(server)
                val channels = api.getLiveStreamsByCategory(user, pass, categoryId = categoryId)

                // The channel list appears as soon as it arrives. epgFetching then marks that the
                // programme data is still coming.
                _state.update { it.copy(channelsLoading = false, channels = channels, progress = 25, progressMessage = "Fetching EPG data...") }
                _state.update { it.copy(epgFetching = true) }

                // Maps the EPG phase onto 25 to 60 percent. For example, 20 of 40 channels gives
                // 20*35/40 = 17, plus 25, so 42; all 40 gives 60. coerceAtLeast(1) keeps the
                // division away from zero.
                val epgMap = fetchEpgMap(server, user, pass, channels, catchupHours) { fetched, total ->
                    val epgProgress = fetched * 35 / total.coerceAtLeast(1) + 25
                    _state.update {
                        it.copy(progress = epgProgress, progressMessage = "Fetching EPG... $fetched of $total channels")
                    }
                }

                // Progress stays at 60 through saving and building, so the bar does not move again
                // at the end.
                _state.update { it.copy(progress = 60, progressMessage = "Saving cache...") }
                epgCacheManager.save(categoryId, channels, epgMap)
                val now = System.currentTimeMillis()
                _state.update { it.copy(epgFetching = false, epgMap = epgMap, lastUpdated = now, progress = 60, progressMessage = "Building EPG grid...") }
            } catch (e: Exception) {
                // A cancellation from a newer selection or clearSelection is rethrown, so it is
                // not shown as a load error.
                if (e is CancellationException) throw e
                _state.update {
                    it.copy(channelsLoading = false, channelsError = e.message ?: "Failed to load channels", progress = 0, progressMessage = "")
                }
            }
        }
    }

    fun forceRefresh() {
        // Does nothing when no category is selected. It reuses the selected id, so
        // currentCategoryId stays as it was.
        val categoryId = _state.value.selectedCategoryId ?: return
        backgroundRefreshJob?.cancel()
        loadJob?.cancel()

        loadJob = viewModelScope.launch {
            // The cache is deleted before fetching. If the refresh fails, the next loadChannels
            // finds no cache and fetches fresh instead of showing the old data.
            epgCacheManager.delete(categoryId)
            val catchupHours = progressManager.catchupHours
            _state.update {
                it.copy(
                    channelsLoading = true,
                    channels = emptyList(),
                    channelsError = null,
                    epgMap = emptyMap(),
                    catchupHours = catchupHours,
                    lastUpdated = null,
                    progress = 0,
                    progressMessage = "Checking cache..."
                )
            }

            try {
                _state.update { it.copy(progress = 10, progressMessage = "Fetching channel list...") }
                val (server, user, pass) = preferencesManager.getCredentials()
                val api = apiServiceFactory.create(server)
                val channels = api.getLiveStreamsByCategory(user, pass, categoryId = categoryId)

                _state.update { it.copy(channelsLoading = false, channels = channels, progress = 25, progressMessage = "Fetching EPG data...") }
                _state.update { it.copy(epgFetching = true) }

                val epgMap = fetchEpgMap(server, user, pass, channels, catchupHours) { fetched, total ->
                    val epgProgress = fetched * 35 / total.coerceAtLeast(1) + 25
                    _state.update {
                        it.copy(progress = epgProgress, progressMessage = "Fetching EPG... $fetched of $total channels")
                    }
                }

                _state.update { it.copy(progress = 60, progressMessage = "Saving cache...") }
                epgCacheManager.save(categoryId, channels, epgMap)
                val now = System.currentTimeMillis()
                _state.update { it.copy(epgFetching = false, epgMap = epgMap, lastUpdated = now, progress = 60, progressMessage = "Building EPG grid...") }
                // Sent only after a successful save. The buffered channel holds it if the screen
                // is not collecting yet.
                _events.send("EPG refreshed")
            } catch (e: Exception) {
                // Same rule as in loadChannels: cancellation propagates, and every other failure
                // becomes channelsError.
                if (e is CancellationException) throw e
                _state.update {
                    it.copy(channelsLoading = false, channelsError = e.message ?: "Failed to refresh EPG", progress = 0, progressMessage = "")
                }
            }
        }
    }

    // Shared by loadChannels and forceRefresh — fetches EPG entries per channel, at most 5 requests at a time,
    // reporting progress through onProgress when given
    private suspend fun fetchEpgMap(
        server: String,
        user: String,
        pass: String,
        channels: List<XtreamStream>,
        catchupHours: Int,
        onProgress: ((Int, Int) -> Unit)? = null
    ): Map<Int, List<XtreamEpgEntry>> {
        // This is the oldest stop time that is still kept. For example, with catchupHours = 24 it
        // is now minus 86400 seconds.
        val cutoffSeconds = System.currentTimeMillis() / 1000L - catchupHours * 3600L
        val futureDays = progressManager.epgFutureDays
        // Now plus futureDays whole days, in seconds; for example, futureDays = 2 gives now +
        // 172800.
        val latestStartSeconds = (System.currentTimeMillis() + futureDays * 86400000L) / 1000L
        // A new API instance is created for the server passed in, independent of the one the
        // caller used.
        val api = apiServiceFactory.create(server)
        val epgMap = mutableMapOf<Int, List<XtreamEpgEntry>>()

        // With 5 permits, at most five getShortEpg requests are in flight at once. The other async
        // blocks wait for a permit.
        val semaphore = Semaphore(5)
        val total = channels.size
        var fetched = 0

        // coroutineScope returns only after every async block has finished. Per-channel errors are
        // caught inside, so one failing channel does not cancel the rest.
        coroutineScope {
            channels.map { stream ->
                async {
                    semaphore.withPermit {
                        try {
                            // Keeps entries that overlap the window from the cutoff to
                            // latestStartSeconds. For example, a show running from cutoff minus
                            // 600 to cutoff plus 1200 is kept, because it ends after the cutoff.
                            epgMap[stream.streamId] = api.getShortEpg(user, pass, streamId = stream.streamId)
                                .epgListings
                                .filter { entry ->
                                    entry.stopTimestamp >= cutoffSeconds && entry.startTimestamp <= latestStartSeconds
                                }
                        } catch (_: Exception) {
                            // Skip channels whose EPG request fails
                        }
                        // This is counted after both success and failure, so the progress always
                        // reaches total.
                        fetched++
                        onProgress?.invoke(fetched, total)
                    }
                }
            }.forEach { it.await() }
        }

        // Channels whose request failed have no key in the map, while a channel with no matching
        // entries maps to an empty list.
        return epgMap
    }
}
