/*
 * Holds the movies screen's state, where categories and movies each keep their own loading flag,
 * list and error, so they load and fail independently.
 */
package com.quavevik.geniptv.movies

import com.quavevik.geniptv.data.model.XtreamCategory
import com.quavevik.geniptv.data.model.XtreamVodStream

data class MoviesScreenState(
    val categoriesLoading: Boolean = true,
    val categories: List<XtreamCategory> = emptyList(),
    val categoriesError: String? = null,

    val selectedCategoryId: String? = null,

    val moviesLoading: Boolean = false,
    val movies: List<XtreamVodStream> = emptyList(),
    val moviesError: String? = null,
)
