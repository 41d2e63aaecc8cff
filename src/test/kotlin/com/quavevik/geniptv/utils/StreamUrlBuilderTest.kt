/*
 * Checks that StreamUrlBuilder builds the live, movie, series and timeshift URLs in the Xtream
 * path layouts, giving the same result whether or not the server URL ends in a slash.
 */
package com.quavevik.geniptv.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class StreamUrlBuilderTest {
    @Test fun urlsForEachKindWithOrWithoutATrailingSlash() {
        for (server in listOf("http://tv.example:8080", "http://tv.example:8080/")) {
            // The expected base has no trailing slash, so both server forms must produce identical
            // URLs, with no doubled slash.
            val b = "http://tv.example:8080"
            assertEquals("$b/live/u/p/101", StreamUrlBuilder.liveUrl(server, "u", "p", 101))
            assertEquals("$b/movie/u/p/1001.mp4", StreamUrlBuilder.movieUrl(server, "u", "p", 1001, "mp4"))
            assertEquals("$b/series/u/p/5004.mkv", StreamUrlBuilder.seriesUrl(server, "u", "p", "5004", "mkv"))
            // 1700000000 is 2023-11-14 22:13:20 UTC, whatever the local zone
            assertEquals("$b/timeshift/u/p/60/2023-11-14:22-13/101",
                StreamUrlBuilder.catchupUrl(server, "u", "p", 101, 1_700_000_000L, 60))
        }
    }
}
