package com.quavevik.geniptv.livetv

import com.quavevik.geniptv.data.model.XtreamCategory
import com.quavevik.geniptv.data.model.XtreamEpgEntry
import com.quavevik.geniptv.data.model.XtreamStream

/**
 * Estado completo de la pantalla Live TV.
 *
 * Incluye el estado de la lista de categorías, la categoría seleccionada,
 * los canales y los datos EPG de canales.
 */
data class LiveTvScreenState(
    val categoriesLoading: Boolean = true,
    val categories: List<XtreamCategory> = emptyList(),
    val categoriesError: String? = null,
    val selectedCategoryId: String? = null,
    val channelsLoading: Boolean = false,
    val channels: List<XtreamStream> = emptyList(),
    val channelsError: String? = null,
    val channelEpg: Map<Int, XtreamEpgEntry> = emptyMap()
)
