/*
 * Holds the series screen state, with separate loading and error fields for categories and for
 * series. By default categories are loading and nothing is selected.
 */
package com.quavevik.geniptv.series

import com.quavevik.geniptv.data.model.XtreamCategory
import com.quavevik.geniptv.data.model.XtreamSeries

data class SeriesScreenState(
    val categoriesLoading: Boolean = true,
    val categories: List<XtreamCategory> = emptyList(),
    val categoriesError: String? = null,
    val selectedCategoryId: String? = null,
    val seriesLoading: Boolean = false,
    val seriesList: List<XtreamSeries> = emptyList(),
    val seriesError: String? = null
)
