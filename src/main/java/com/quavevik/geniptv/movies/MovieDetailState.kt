/*
 * Holds the detail screen's state, which starts out loading with no info or error.
 */
package com.quavevik.geniptv.movies

import com.quavevik.geniptv.data.model.XtreamVodMovieInfo

data class MovieDetailState(
    val loading: Boolean = true,
    val info: XtreamVodMovieInfo? = null,
    val error: String? = null,
)
