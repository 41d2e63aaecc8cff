/*
 * Stores playback progress for movies and series episodes, plus a few player and guide settings,
 * in one private SharedPreferences file. Each save writes the watched time, the total time and a
 * completed flag under keys made from the item id with _w, _t and _c suffixes. Each read rebuilds
 * a Progress from those keys. Setting getters return their defaults until a value is set. Writes
 * use apply, so they finish asynchronously.
 */
package com.quavevik.geniptv.utils

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgressManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * The preferences file is opened on first access, not when the singleton is built.
     */
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("gen_iptv_progress", Context.MODE_PRIVATE)
    }

    data class Progress(val watchedMs: Long, val totalMs: Long, val completed: Boolean) {
        /** Fraction 0f..1f */
        val fraction: Float get() = if (totalMs > 0) (watchedMs.toFloat() / totalMs).coerceIn(0f, 1f) else 0f
        /**
         * An item counts as started only past 5%: 3 minutes of 100 gives 0.03, so it is not
         * started.
         */
        val isStarted: Boolean get() = fraction > 0.05f
    }

    // ── Skip Duration ──
    var skipDurationSeconds: Int
        get() = prefs.getInt("skip_duration_seconds", 30)
        set(value) = prefs.edit().putInt("skip_duration_seconds", value).apply()

    // ── Watch Progress Toggle ──
    var isWatchProgressEnabled: Boolean
        get() = prefs.getBoolean("watch_progress_enabled", true)
        set(value) = prefs.edit().putBoolean("watch_progress_enabled", value).apply()

    // ── Catchup Hours ──
    var catchupHours: Int
        get() = prefs.getInt("catchup_hours", 24)
        set(value) = prefs.edit().putInt("catchup_hours", value).apply()

    // ── EPG Future Days ──
    var epgFutureDays: Int
        get() = prefs.getInt("epg_future_days", 7)
        set(value) = prefs.edit().putInt("epg_future_days", value).apply()

    fun saveMovieProgress(streamId: Int, watchedMs: Long, totalMs: Long) {
        // An item is complete at 90% or more: 5400000 of 6000000 ms is 0.9, so true. A total of
        // zero or less is never complete.
        val completed = totalMs > 0 && watchedMs.toFloat() / totalMs >= 0.9f
        prefs.edit()
            .putLong("movie_${streamId}_w", watchedMs)
            .putLong("movie_${streamId}_t", totalMs)
            .putBoolean("movie_${streamId}_c", completed)
            .apply()
    }

    fun getMovieProgress(streamId: Int): Progress? {
        val watched = prefs.getLong("movie_${streamId}_w", -1L)
        // A value of -1 means this id was never saved, so the method returns null.
        if (watched == -1L) return null
        return Progress(
            watchedMs = watched,
            totalMs = prefs.getLong("movie_${streamId}_t", 0L),
            completed = prefs.getBoolean("movie_${streamId}_c", false)
        )
    }

    /**
     * Uses the same scheme as movies under a series_ prefix, so movie and episode keys stay
     * separate.
     */
    fun saveSeriesProgress(episodeId: String, watchedMs: Long, totalMs: Long) {
        val completed = totalMs > 0 && watchedMs.toFloat() / totalMs >= 0.9f
        prefs.edit()
            .putLong("series_${episodeId}_w", watchedMs)
            .putLong("series_${episodeId}_t", totalMs)
            .putBoolean("series_${episodeId}_c", completed)
            .apply()
    }

    fun getSeriesProgress(episodeId: String): Progress? {
        val watched = prefs.getLong("series_${episodeId}_w", -1L)
        if (watched == -1L) return null
        return Progress(
            watchedMs = watched,
            totalMs = prefs.getLong("series_${episodeId}_t", 0L),
            completed = prefs.getBoolean("series_${episodeId}_c", false)
        )
    }
}
