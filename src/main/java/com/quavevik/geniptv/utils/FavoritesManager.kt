package com.quavevik.geniptv.utils

import android.content.Context
import android.content.SharedPreferences
import com.quavevik.geniptv.data.model.XtreamStream
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FavoritesManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val serversManager: ServersManager,
    private val accountsManager: AccountsManager
) {
    private val prefs: SharedPreferences = context.getSharedPreferences("gen_iptv_favorites", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun isFavorite(streamId: Int): Boolean = prefs.contains("stream_$streamId")

    fun toggleFavorite(stream: XtreamStream): Boolean {
        // Keyed only by streamId, so 42 becomes "stream_42" and one favorite exists per id across
        // all servers; toggling removes it whichever server saved it.
        val key = "stream_${stream.streamId}"
        return if (prefs.contains(key)) {
            prefs.edit().remove(key).apply()
            false
        } else {
            // With no active server the entry is saved with an empty serverId.
            val entry = FavoriteEntry(stream, serversManager.getActiveId() ?: "")
            prefs.edit().putString(key, gson.toJson(entry)).apply()
            true
        }
    }

    /** Extract plain XtreamStream objects from the stored favorite entries. */
    fun getFavoritesAsStreams(): List<XtreamStream> =
        getFavoriteEntries().map { it.stream }

    /** Entries with server origin info. Old-format plain stream entries are wrapped with the active server. */
    fun getFavoriteEntries(): List<FavoriteEntry> =
        prefs.all.entries
            .filter { it.key.startsWith("stream_") }
            .mapNotNull { entry ->
                val json = entry.value as? String ?: return@mapNotNull null
                try {
                    // Try new format first: {"stream":{...},"serverId":"..."}
                    val favEntry = gson.fromJson(json, FavoriteEntry::class.java)
                    // An old-format plain stream parses here with a null stream, so only a nonzero
                    // streamId counts as the new format.
                    if (favEntry?.stream != null && favEntry.stream.streamId != 0) return@mapNotNull favEntry

                    // Gson bypasses Kotlin null-safety, so a missing JSON "stream"
                    // field leaves the non-null val as null instead of throwing.
                    // Fall back to the old format: plain XtreamStream.
                    val stream = gson.fromJson(json, XtreamStream::class.java)
                    // Entries whose streamId is 0 are dropped rather than returned.
                    if (stream == null || stream.streamId == 0) return@mapNotNull null
                    FavoriteEntry(stream, serversManager.getActiveId() ?: "")
                } catch (_: Exception) {
                    // Parsing as the new format failed → old format
                    try {
                        val stream = gson.fromJson(json, XtreamStream::class.java)
                        checkNotNull(stream)
                        // Old entries get the currently active server, not necessarily the one
                        // they were saved under.
                        FavoriteEntry(stream, serversManager.getActiveId() ?: "")
                    } catch (_: Exception) {
                        null // corrupted entry — skip
                    }
                }
            }

    /** Returns Triple(baseUrl, username, password) for a given server's first account, or empty strings if not found. */
    fun getCredentialsForServer(serverId: String): Triple<String, String, String> {
        // Only the server's first account is used; an unknown server or one without accounts gives
        // three empty strings.
        val server = serversManager.getServers().find { it.id == serverId } ?: return Triple("", "", "")
        val account = accountsManager.getAccountsForServer(serverId).firstOrNull() ?: return Triple("", "", "")
        return Triple(server.url, account.username, account.password)
    }
}
