/*
 * Drives a live TV screen: it loads categories and the channels of one selected category,
 * preferring disk caches over the Xtream API, and then fills in current program guide entries for
 * those channels. All results go into a single LiveTvScreenState flow, and one-off messages go
 * through a buffered channel. Only one channel load runs at a time, because each selection or
 * refresh cancels the job in loadJob before starting its own. Every channel list that is shown is
 * also merged into a map keyed by stream id, so channels from earlier categories can still be
 * looked up.
 */
package com.quavevik.geniptv.livetv

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavevik.geniptv.data.model.XtreamCategory
import com.quavevik.geniptv.data.model.XtreamEpgEntry
import com.quavevik.geniptv.data.model.XtreamStream
import com.quavevik.geniptv.data.network.XtreamApiServiceFactory
import com.quavevik.geniptv.epg.EpgCacheManager
import com.quavevik.geniptv.utils.DataCacheManager
import com.quavevik.geniptv.utils.FavoriteEntry
import com.quavevik.geniptv.utils.FavoritesManager
import com.quavevik.geniptv.utils.PreferencesManager

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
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

/**
 * Categories start loading as soon as the ViewModel is created; channels load only when
 * loadChannels or forceRefreshChannels is called.
 */
@HiltViewModel
class LiveTvViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
    internal val apiServiceFactory: XtreamApiServiceFactory,
    internal val favoritesManager: FavoritesManager,
    private val dataCacheManager: DataCacheManager,
    private val epgCacheManager: EpgCacheManager
) : ViewModel() {

    companion object {
        /**
         * Id of the pinned pseudo-category; loadChannels and forceRefreshChannels check for it
         * instead of asking the server.
         */
        const val FAVORITES_CATEGORY_ID = "favorites"
        private const val KEY_CATEGORIES = "live_categories"
        /**
         * One cache key per category, so category "12" gives "live_streams_12";
         * forceRefreshChannels deletes this same key.
         */
        private fun keyChannels(categoryId: String) = "live_streams_$categoryId"
    }

    private val _state = MutableStateFlow(LiveTvScreenState())
    val state: StateFlow<LiveTvScreenState> = _state.asStateFlow()

    /**
     * Because the channel is BUFFERED, trySend in forceRefreshChannels can post a message without
     * suspending, even when nothing is collecting.
     */
    private val _events = Channel<String>(Channel.BUFFERED)
    val events: Flow<String> = _events.receiveAsFlow()

    /**
     * Grows with each category loaded and is not cleared here, so it holds every stream seen so
     * far; a later stream with the same id replaces the earlier entry. It is read and written only
     * inside synchronized blocks.
     */
    private val loadedChannelMap = mutableMapOf<Int, XtreamStream>()

    // The load of the category shown; a newer selection or refresh cancels it, so a late reply is
    // dropped.
    private var loadJob: Job? = null

    init {
        loadCategories()
    }

    /**
     * Copies the values under the lock, so callers can iterate while loads keep adding entries.
     */
    fun getAllLoadedChannels(): List<XtreamStream> = synchronized(loadedChannelMap) { loadedChannelMap.values.toList() }

    internal fun getChannelIfAvailable(streamId: Int): XtreamStream? = synchronized(loadedChannelMap) { loadedChannelMap[streamId] }

    /**
     * Yields either an empty list or a one-element list, since channelEpg holds at most one entry
     * per stream id.
     */
    internal fun getEpgForChannel(streamId: Int) = listOfNotNull(_state.value.channelEpg[streamId])

    fun loadCategories() {
        viewModelScope.launch {
            _state.update { it.copy(categoriesLoading = true, categoriesError = null) }

            // Favorites is put in front of whatever list arrives, so cached [A, B] is shown as
            // [Favorites, A, B].
            val pinnedCategory = XtreamCategory(categoryId = FAVORITES_CATEGORY_ID, categoryName = "⭐ Favorites")

            // Try disk cache first
            val cached = dataCacheManager.loadCategories(KEY_CATEGORIES)
            // A cache hit returns without any network call, so the categories stay as cached until
            // that entry is replaced.
            if (cached != null) {
                _state.update { it.copy(categoriesLoading = false, categories = listOf(pinnedCategory) + cached) }
                return@launch
            }

            // Cache miss — fetch from network
            try {
                val (server, username, password) = preferencesManager.getCredentials()
                val apiService = apiServiceFactory.create(server)
                val categories = apiService.getLiveCategories(username, password)
                dataCacheManager.saveCategories(KEY_CATEGORIES, categories)
                _state.update { it.copy(categoriesLoading = false, categories = listOf(pinnedCategory) + categories) }
            } catch (e: Exception) {
                // On failure the previous categories stay in place; only the loading flag and the
                // error message change.
                _state.update { it.copy(categoriesLoading = false, categoriesError = e.message ?: "Failed to load categories") }
            }
        }
    }

    fun loadChannels(categoryId: String) {
        // Cancelling first keeps a slower earlier load from overwriting the state of the category
        // now selected.
        loadJob?.cancel()
        // Handle Favorites separately
        if (categoryId == FAVORITES_CATEGORY_ID) {
            val favoriteEntries = favoritesManager.getFavoriteEntries()
            val favoriteChannels = favoriteEntries.map { it.stream }

            synchronized(loadedChannelMap) {
                loadedChannelMap.putAll(favoriteChannels.associateBy { it.streamId })
            }

            _state.update {
                it.copy(
                    selectedCategoryId = categoryId,
                    channels = favoriteChannels,
                    channelsLoading = false,
                    channelsError = null,
                    channelEpg = emptyMap()
                )
            }
            loadJob = viewModelScope.launch { loadEpgForFavorites(favoriteEntries) }
            return
        }

        loadJob = viewModelScope.launch {
            // Clearing channels and guide together keeps the previous category's data from showing
            // under the new selection while this load runs.
            _state.update { it.copy(channelsLoading = true, selectedCategoryId = categoryId, channels = emptyList(), channelsError = null, channelEpg = emptyMap()) }

            // Try disk cache first
            val cachedStreams = dataCacheManager.loadStreams(keyChannels(categoryId))
            if (cachedStreams != null) {
                synchronized(loadedChannelMap) {
                    loadedChannelMap.putAll(cachedStreams.associateBy { it.streamId })
                }
                // Load EPG from the full cache, falling back to the per-category cache
                val fullCache = epgCacheManager.loadCurrentEpgFromFullCache(categoryId)
                // The full cache is used as it is; the per-category cache is used only if
                // isChannelEpgValid accepts it, otherwise the result is null.
                val cachedEpg = fullCache ?: epgCacheManager.loadChannelEpg(categoryId).let { perChannel ->
                    if (perChannel != null && epgCacheManager.isChannelEpgValid(perChannel)) perChannel else null
                }
                val epgMap = cachedEpg?.toEpgMap() ?: emptyMap()
                _state.update {
                    it.copy(
                        channelsLoading = false,
                        channels = cachedStreams,
                        channelEpg = epgMap
                    )
                }
                // If no EPG was cached, load it from network
                if (epgMap.isEmpty()) {
                    try {
                        val (server, username, password) = preferencesManager.getCredentials()
                        loadEpgForChannels(server, username, password, cachedStreams, categoryId)
                    } catch (e: Exception) {
                        // Network failure is acceptable — UI will show without EPG
                    }
                }
                return@launch
            }

            // Cache miss — fetch from network
            try {
                val (server, username, password) = preferencesManager.getCredentials()
                val apiService = apiServiceFactory.create(server)
                val channels = apiService.getLiveStreamsByCategory(
                    username = username, password = password, categoryId = categoryId
                )
                dataCacheManager.saveStreams(keyChannels(categoryId), channels)
                synchronized(loadedChannelMap) {
                    loadedChannelMap.putAll(channels.associateBy { it.streamId })
                }
                _state.update { it.copy(channelsLoading = false, channels = channels) }
                loadEpgForChannels(server, username, password, channels, categoryId)
            } catch (e: Exception) {
                // Rethrowing cancellation lets a superseded load end quietly instead of setting an
                // error on the category now shown.
                if (e is CancellationException) throw e
                _state.update { it.copy(channelsLoading = false, channelsError = e.message ?: "Failed to load channels") }
            }
        }
    }

    fun forceRefreshChannels() {
        val categoryId = _state.value.selectedCategoryId ?: return
        // Favorites have no server list or cache key, so a refresh does nothing for them.
        if (categoryId == FAVORITES_CATEGORY_ID) return
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _state.update { it.copy(channelsLoading = true, channels = emptyList(), channelsError = null, channelEpg = emptyMap()) }
            // Clear disk cache
            dataCacheManager.deleteKey(keyChannels(categoryId))
            epgCacheManager.deleteChannelEpg(categoryId)
            // Fetch fresh
            try {
                val (server, username, password) = preferencesManager.getCredentials()
                val apiService = apiServiceFactory.create(server)
                val channels = apiService.getLiveStreamsByCategory(
                    username = username, password = password, categoryId = categoryId
                )
                dataCacheManager.saveStreams(keyChannels(categoryId), channels)
                synchronized(loadedChannelMap) {
                    loadedChannelMap.putAll(channels.associateBy { it.streamId })
                }
                _state.update { it.copy(channelsLoading = false, channels = channels) }
                // forceRefresh = true skips the guide cache read, so guide entries are fetched
                // again as well.
                loadEpgForChannels(server, username, password, channels, categoryId, forceRefresh = true)
                // Sent only after both streams and guide have finished; a failure skips it and
                // sets channelsError instead.
                _events.trySend("Group refreshed")
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                _state.update { it.copy(channelsLoading = false, channelsError = e.message ?: "Failed to refresh") }
            }
        }
    }

    private suspend fun loadEpgForChannels(
        server: String,
        username: String,
        password: String,
        channels: List<XtreamStream>,
        categoryId: String = "",
        forceRefresh: Boolean = false
    ) {
        // Try EPG cache
        if (!forceRefresh && categoryId.isNotEmpty()) {
            val cached = epgCacheManager.loadChannelEpg(categoryId)
            if (cached != null && epgCacheManager.isChannelEpgValid(cached)) {
                _state.update { it.copy(channelEpg = cached.toEpgMap()) }
                return
            }
        }

        // Cache miss — fetch from network
        val apiService = apiServiceFactory.create(server)
        // At most five coroutines can hold a permit at once; the overload below receives it along
        // with the shared map.
        val semaphore = Semaphore(5)
        val epgMap = mutableMapOf<Int, XtreamEpgEntry>()
        // Integer division gives whole Unix seconds, so 5,250 ms becomes 5.
        val nowUnix = System.currentTimeMillis() / 1000

        // coroutineScope returns only after every coroutine launched inside it has finished, so
        // epgMap is complete before it is saved and published.
        coroutineScope {
            loadEpgForChannels(channels, semaphore, apiService, username, password, epgMap, nowUnix)
        }

        // Save per-channel EPG to cache
        if (categoryId.isNotEmpty() && epgMap.isNotEmpty()) {
            // Channels whose request failed are missing from the map, and a partial map is still
            // cached; an empty one is not, so the next load asks again.
            epgCacheManager.saveChannelEpg(categoryId, epgMap)
        }

        // Replaces the whole guide map, so entries shown before this call are dropped.
        _state.update { it.copy(channelEpg = epgMap) }
    }

    /**
     * Favorites can come from different servers, so guide entries are fetched for each entry
     * rather than per category, and the guide cache is neither read nor written.
     */
    private suspend fun loadEpgForFavorites(favoriteEntries: List<FavoriteEntry>) {
        // Not using cache for favorites
        val semaphore = Semaphore(5)
        val epgMap = mutableMapOf<Int, XtreamEpgEntry>()
        val nowUnix = System.currentTimeMillis() / 1000

        coroutineScope {
            favoriteEntries.forEach { fav ->
                launch {
                    // Each favorite queries the server it was saved from.
                    loadEpgForFavorite(this@LiveTvViewModel, fav, semaphore, epgMap, nowUnix)
                }
            }
        }
        // Runs only after every favorite's coroutine has finished; if the list is empty the guide
        // becomes an empty map.
        _state.update { it.copy(channelEpg = epgMap) }
    }
}
