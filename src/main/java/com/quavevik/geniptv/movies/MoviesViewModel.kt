/*
 * Holds the movies screen state as a StateFlow and fills it from a cache first, falling back to
 * the Xtream API with the stored credentials. Categories load once at construction. Selecting a
 * category through loadMovies clears the list, then shows that category's streams. Every stream
 * loaded, from cache or network, is also kept in a map keyed by stream id, which
 * getAllLoadedMovies reads.
 */
package com.quavevik.geniptv.movies

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavevik.geniptv.data.model.XtreamVodStream
import com.quavevik.geniptv.data.network.XtreamApiServiceFactory
import com.quavevik.geniptv.utils.DataCacheManager
import com.quavevik.geniptv.utils.PreferencesManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MoviesViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
    private val apiServiceFactory: XtreamApiServiceFactory,
    private val dataCacheManager: DataCacheManager
) : ViewModel() {

    private val _state = MutableStateFlow(MoviesScreenState())
    val state: StateFlow<MoviesScreenState> = _state.asStateFlow()

    // In-memory store: accumulates every movie loaded so far (across all categories).
    private val loadedMovieMap = mutableMapOf<Int, XtreamVodStream>()

    // The load of the category shown; a newer selection cancels it, so a late reply is dropped.
    private var loadJob: Job? = null

    /**
     * Copies the values under the same lock the loaders use, so callers get a snapshot that later
     * loads cannot change while they iterate.
     */
    fun getAllLoadedMovies(): List<XtreamVodStream> =
        synchronized(loadedMovieMap) { loadedMovieMap.values.toList() }

    init { loadCategories() }

    fun loadCategories() {
        viewModelScope.launch {
            _state.update { it.copy(categoriesLoading = true, categoriesError = null) }
            val cached = dataCacheManager.loadCategories(KEY_CATEGORIES)
            // A cache hit ends the call, so cached categories are not refetched from the network
            // here.
            if (cached != null) {
                _state.update { it.copy(categoriesLoading = false, categories = cached.sortedBy { c -> c.categoryName }) }
                return@launch
            }
            try {
                val (url, username, password) = preferencesManager.getCredentials()
                val api  = apiServiceFactory.create(url)
                val cats = api.getVodCategories(username, password)
                // The list is cached unsorted, and each read sorts it by name.
                dataCacheManager.saveCategories(KEY_CATEGORIES, cats)
                _state.update { it.copy(categoriesLoading = false, categories = cats.sortedBy { c -> c.categoryName }) }
            } catch (e: Exception) {
                _state.update { it.copy(categoriesLoading = false, categoriesError = e.message ?: "Failed to load categories") }
            }
        }
    }

    fun loadMovies(categoryId: String) {
        // Cancels the previous load so its result cannot overwrite the newly selected category.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Clearing movies keeps the previous category's list from showing while this one
            // loads.
            _state.update {
                it.copy(
                    selectedCategoryId = categoryId,
                    moviesLoading = true,
                    movies = emptyList(),
                    moviesError = null
                )
            }
            val cached = dataCacheManager.loadVodStreams(keyMovies(categoryId))
            if (cached != null) {
                // Keyed by streamId, so a stream found in two categories is stored once, and the
                // last load's copy wins.
                synchronized(loadedMovieMap) { cached.forEach { loadedMovieMap[it.streamId] = it } }
                _state.update { it.copy(moviesLoading = false, movies = cached) }
                return@launch
            }
            try {
                val (url, username, password) = preferencesManager.getCredentials()
                val api    = apiServiceFactory.create(url)
                val movies = api.getVodStreamsByCategory(username, password, categoryId = categoryId)
                dataCacheManager.saveVodStreams(keyMovies(categoryId), movies)
                synchronized(loadedMovieMap) { movies.forEach { loadedMovieMap[it.streamId] = it } }
                _state.update { it.copy(moviesLoading = false, movies = movies) }
            } catch (e: Exception) {
                // A superseded load is cancelled, and rethrowing lets it end quietly instead of
                // posting an error over the newer category's state.
                if (e is CancellationException) throw e
                _state.update { it.copy(moviesLoading = false, moviesError = e.message ?: "Failed to load movies") }
            }
        }
    }

    companion object {
        private const val KEY_CATEGORIES = "movie_categories"
        /**
         * Each category gets its own cache entry, for example categoryId "12" gives
         * "movie_streams_12".
         */
        private fun keyMovies(categoryId: String) = "movie_streams_$categoryId"
    }
}
