/*
 * Loads the series categories and the series of one chosen category into a single screen state.
 * Each load checks the disk cache first and, on a miss, calls the Xtream API with the saved
 * credentials and caches the reply. Categories load once on construction. Series load once per
 * selection, and each call cancels the one before it. Every series loaded, from cache or network,
 * is also merged into a map keyed by series id that grows across categories and is read through
 * getAllLoadedSeries.
 */
package com.quavevik.geniptv.series

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavevik.geniptv.data.model.XtreamSeries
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
class SeriesViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
    private val apiServiceFactory: XtreamApiServiceFactory,
    private val dataCacheManager: DataCacheManager
) : ViewModel() {

    private val _state = MutableStateFlow(SeriesScreenState())
    val state: StateFlow<SeriesScreenState> = _state.asStateFlow()
    /**
     * Keyed by seriesId, so a series loaded from two categories keeps one entry, the last one
     * written; every access locks on the map itself.
     */
    private val loadedSeriesMap = mutableMapOf<Int, XtreamSeries>()

    // The load of the category shown; a newer selection cancels it, so a late reply is dropped.
    private var loadJob: Job? = null

    fun getAllLoadedSeries(): List<XtreamSeries> {
        synchronized(loadedSeriesMap) {
            // Returns a copy, so callers iterate outside the lock.
            return loadedSeriesMap.values.toList()
        }
    }

    init {
        loadCategories()
    }

    fun loadCategories() {
        viewModelScope.launch {
            // Clears any earlier error so a retry shows only the loading state.
            _state.update { it.copy(categoriesLoading = true, categoriesError = null) }

            // Check disk cache first
            val cached = dataCacheManager.loadCategories(KEY_CATEGORIES)
            // On a cache hit the network is not contacted.
            if (cached != null) {
                _state.update {
                    it.copy(
                        categoriesLoading = false,
                        categories = cached.sortedBy { it.categoryName }
                    )
                }
                return@launch
            }

            try {
                val (serverUrl, username, password) = preferencesManager.getCredentials()

                val apiService = apiServiceFactory.create(serverUrl)
                val categories = apiService.getSeriesCategories(
                    username = username,
                    password = password
                )

                // The server's unsorted list is what gets cached; sorting by name happens only for
                // the state.
                dataCacheManager.saveCategories(KEY_CATEGORIES, categories)

                _state.update {
                    it.copy(
                        categoriesLoading = false,
                        categories = categories.sortedBy { it.categoryName }
                    )
                }
            } catch (e: Exception) {
                // A failure keeps whatever categories the state already held and sets only the
                // message.
                _state.update {
                    it.copy(
                        categoriesLoading = false,
                        categoriesError = e.message ?: "Failed to load categories"
                    )
                }
            }
        }
    }

    fun loadSeries(categoryId: String) {
        // Cancelling the earlier job keeps a slow reply for a previous category from overwriting
        // this one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Empties the list at once so the previous category's series are not shown while this
            // one loads.
            _state.update {
                it.copy(
                    selectedCategoryId = categoryId,
                    seriesLoading = true,
                    seriesError = null,
                    seriesList = emptyList()
                )
            }

            // Check disk cache first
            val cacheKey = keySeries(categoryId)
            // The key adds a prefix to the id, so category "12" uses "series_12".
            val cached = dataCacheManager.loadSeries(cacheKey)
            if (cached != null) {
                // Cached series are merged into the shared map just as network results are.
                synchronized(loadedSeriesMap) {
                    cached.forEach { loadedSeriesMap[it.seriesId] = it }
                }
                _state.update {
                    it.copy(
                        seriesLoading = false,
                        seriesList = cached
                    )
                }
                return@launch
            }

            try {
                val (serverUrl, username, password) = preferencesManager.getCredentials()

                val apiService = apiServiceFactory.create(serverUrl)
                val series = apiService.getSeriesByCategory(
                    username = username,
                    password = password,
                    categoryId = categoryId
                )

                // Cached before publishing, so the next selection of this category is served from
                // disk.
                dataCacheManager.saveSeries(cacheKey, series)

                synchronized(loadedSeriesMap) {
                    series.forEach { loadedSeriesMap[it.seriesId] = it }
                }
                _state.update {
                    it.copy(
                        seriesLoading = false,
                        seriesList = series
                    )
                }
            } catch (e: Exception) {
                // Rethrown so a job cancelled by a newer selection ends quietly instead of posting
                // an error over the new load.
                if (e is CancellationException) throw e
                _state.update {
                    it.copy(
                        seriesLoading = false,
                        seriesError = e.message ?: "Failed to load series"
                    )
                }
            }
        }
    }

    companion object {
        private const val KEY_CATEGORIES = "series_categories"
        /**
         * Prefixing keeps series keys apart from the categories key in the same cache.
         */
        private fun keySeries(categoryId: String) = "series_$categoryId"
    }
}
