/*
 * Fetches a series' details and episodes from the Xtream service with saved credentials and
 * publishes them as one state flow. loadSeriesInfo sorts all episodes and preselects the lowest
 * season; selectSeason only refilters that cached list, so it shows nothing before a load
 * finishes.
 */
package com.quavevik.geniptv.seriesdetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavevik.geniptv.data.network.XtreamApiServiceFactory
import com.quavevik.geniptv.utils.PreferencesManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SeriesDetailViewModel
@Inject
constructor(
    private val preferencesManager: PreferencesManager,
    private val apiServiceFactory: XtreamApiServiceFactory,
) : ViewModel() {

    private val _state = MutableStateFlow(SeriesDetailScreenState())
    val state: StateFlow<SeriesDetailScreenState> = _state.asStateFlow()

    fun loadSeriesInfo(seriesId: Int) {
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            try {
                val (server, user, pass) = preferencesManager.getCredentials()
                val service = apiServiceFactory.create(server)
                val info = service.getSeriesInfo(user, pass, seriesId = seriesId)
                // Merges the per-key episode lists into one, ordered by season then episode
                // number; a null map gives an empty list.
                val allEpisodes = info.episodes
                    ?.flatMap { it.value }
                    ?.sortedWith(compareBy({ it.season }, { it.episodeNum }))
                    ?: emptyList()
                val seasons = allEpisodes.map { it.season }.distinct().sorted()
                val firstSeason = seasons.firstOrNull() ?: 0
                // Season 0 means show everything: with no seasons, or when the lowest season is 0,
                // the list stays unfiltered, so seasons [0, 1] shows both.
                val filtered = if (firstSeason == 0) allEpisodes else allEpisodes.filter { it.season == firstSeason }
                _state.update {
                    it.copy(
                        loading = false,
                        info = info.info,
                        allEpisodes = allEpisodes,
                        episodes = filtered,
                        seasons = seasons,
                        selectedSeason = firstSeason,
                    )
                }
            } catch (e: Exception) {
                // Falls back to fixed text when the exception has no message; earlier loaded data
                // stays.
                _state.update { it.copy(loading = false, error = e.message ?: "Failed to load series") }
            }
        }
    }

    fun selectSeason(season: Int) {
        // Keeps the sorted order; a season with no episodes yields an empty list.
        val filtered = _state.value.allEpisodes.filter { it.season == season }
        _state.update { it.copy(selectedSeason = season, episodes = filtered) }
    }
}
