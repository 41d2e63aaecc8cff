package com.quavevik.geniptv.utils

import com.quavevik.geniptv.data.model.XtreamStream

/**
 * In-memory holder for the current viewing context
 * (channel list, URLs, titles, currentIndex) passed to the player.
 */
object PlayerQueue {
    var streamIds: List<Int> = emptyList()
    var streams: List<XtreamStream> = emptyList()
    var urls: List<String> = emptyList()
    var titles: List<String> = emptyList()
    /**
     * Nothing here checks this against the lists; setters must keep it in range.
     */
    var currentIndex: Int = 0
}
