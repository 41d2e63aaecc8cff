/*
 * Immutable snapshot of the series detail screen; allEpisodes keeps every season, while episodes
 * holds only what the selected season shows.
 */
package com.quavevik.geniptv.seriesdetail

import com.quavevik.geniptv.data.model.XtreamEpisode
import com.quavevik.geniptv.data.model.XtreamSeriesDetail

data class SeriesDetailScreenState(
    val loading: Boolean = true,
    val error: String? = null,
    val info: XtreamSeriesDetail? = null,
    val allEpisodes: List<XtreamEpisode> = emptyList(),
    val episodes: List<XtreamEpisode> = emptyList(),
    val seasons: List<Int> = emptyList(),
    val selectedSeason: Int = 0,
)
