package com.quavevik.geniptv.epg

import com.quavevik.geniptv.data.model.XtreamCategory
import com.quavevik.geniptv.data.model.XtreamEpgEntry
import com.quavevik.geniptv.data.model.XtreamStream

/**
 * State of the EPG grid screen. Categories start loading at once; progress and its message
 * describe the blocking load of a category that has no cache.
 */
data class EpgScreenState(
    val categoriesLoading: Boolean = true,
    val categories: List<XtreamCategory> = emptyList(),
    val categoriesError: String? = null,
    val selectedCategoryId: String? = null,
    val channelsLoading: Boolean = false,
    val channels: List<XtreamStream> = emptyList(),
    val channelsError: String? = null,
    val epgFetching: Boolean = false,
    val epgMap: Map<Int, List<XtreamEpgEntry>> = emptyMap(),
    val catchupHours: Int = 24,
    val lastUpdated: Long? = null,
    val progress: Int = 0,
    val progressMessage: String = ""
)
