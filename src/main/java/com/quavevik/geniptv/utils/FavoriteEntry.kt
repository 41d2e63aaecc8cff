package com.quavevik.geniptv.utils

import com.quavevik.geniptv.data.model.XtreamStream

/**
 * Wrapper that binds an [XtreamStream] to the server it came from.
 *
 * @property stream The stream data itself.
 * @property serverId The server this stream was favourited on. Empty string by default.
 */
data class FavoriteEntry(
    val stream: XtreamStream,
    val serverId: String = ""
) {
    val name: String get() = stream.name
    val streamId: Int get() = stream.streamId
}
