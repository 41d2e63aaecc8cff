/*
 * Builds playback URLs in the path forms shown below. Each method strips trailing slashes from the
 * server and percent-encodes the username and password with Uri.encode. Ids and extensions are
 * inserted as given.
 */
package com.quavevik.geniptv.utils

import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object StreamUrlBuilder {

    /** http://host/live/user/pass/streamId */
    fun liveUrl(server: String, username: String, password: String, streamId: Int): String {
        val base = server.trimEnd('/')
        return "$base/live/${Uri.encode(username)}/${Uri.encode(password)}/$streamId"
    }

    /** http://host/movie/user/pass/streamId.ext */
    fun movieUrl(server: String, username: String, password: String, streamId: Int, ext: String): String {
        val base = server.trimEnd('/')
        return "$base/movie/${Uri.encode(username)}/${Uri.encode(password)}/$streamId.$ext"
    }

    /** http://host/series/user/pass/episodeId.ext */
    fun seriesUrl(server: String, username: String, password: String, episodeId: String, ext: String): String {
        val base = server.trimEnd('/')
        return "$base/series/${Uri.encode(username)}/${Uri.encode(password)}/$episodeId.$ext"
    }

    /**
     * http://host/timeshift/user/pass/durationMin/yyyy-MM-dd:HH-mm/streamId
     * [startEpochSeconds] is a Unix timestamp in seconds, formatted in UTC.
     */
    fun catchupUrl(
        server: String, username: String, password: String,
        streamId: Int, startEpochSeconds: Long, durationMinutes: Int
    ): String {
        val base = server.trimEnd('/')
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, unshared. UTC
        // makes the output independent of the device time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // Date takes milliseconds, so the seconds are multiplied by 1000 as a Long. The pattern
        // drops seconds, so a start 90 seconds past a minute mark formats as the following minute.
        val startStr = sdf.format(Date(startEpochSeconds * 1000L))
        return "$base/timeshift/${Uri.encode(username)}/${Uri.encode(password)}/$durationMinutes/$startStr/$streamId"
    }
}
