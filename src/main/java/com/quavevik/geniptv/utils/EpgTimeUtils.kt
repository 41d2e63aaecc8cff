/*
 * Converts an EPG time to epoch milliseconds, preferring a positive seconds value, then parsing
 * text with an offset, then as UTC, returning 0 when nothing parses.
 */
package com.quavevik.geniptv.utils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object EpgTimeUtils {
    fun parseTimestamp(timestamp: Long, fallback: String): Long {
        if (timestamp > 0L) {
            // Seconds become milliseconds, e.g. 1,700,000,000 becomes 1,700,000,000,000.
            return timestamp * 1000L
        }

        val raw = fallback.trim()
        if (raw.isEmpty()) return 0L

        return try {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
            formatter.parse(raw)?.time ?: parseFallbackUtc(raw)
        } catch (_: Exception) {
            parseFallbackUtc(raw)
        }
    }

    private fun parseFallbackUtc(raw: String): Long {
        return try {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            formatter.parse(raw)?.time ?: 0L
        } catch (_: Exception) {
            0L
        }
    }
}
