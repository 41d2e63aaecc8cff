/*
 * Tests two rules in isolation, without an activity: when a channel row shows its programme title
 * and progress bar, and how long guide caches stay valid. The adapter test rebinds one view holder
 * for several EPG entries: a programme a quarter of the way through, one that has just ended, one
 * that gives only text times, one whose times cannot be parsed, and a channel with no entry at
 * all. The cache test compares the per-channel cache and the full cache at two ages, before and
 * after the cache-hours setting changes.
 */
package com.quavevik.geniptv.livetv

import android.content.Context
import android.util.Base64
import android.view.View
import android.widget.FrameLayout
import com.quavevik.geniptv.data.model.XtreamEpgEntry
import com.quavevik.geniptv.data.model.XtreamStream
import com.quavevik.geniptv.epg.EpgCacheManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class LiveTvRulesTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Test fun channelAdapterShowsProgressOnlyWhileTheProgrammeAirs() {
        // All EPG timestamps are in seconds.
        val now = System.currentTimeMillis() / 1000
        // Text times are written in UTC with this pattern, so entry 3 reaches the adapter only
        // through its start and end strings.
        val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        fun text(s: Long) = utc.format(java.util.Date(s * 1000))
        val title = Base64.encodeToString("Morning Report".toByteArray(), Base64.DEFAULT)
        val epg = mapOf(
            1 to XtreamEpgEntry(title, startTimestamp = now - 900, stopTimestamp = now + 2700), // a quarter in
            2 to XtreamEpgEntry(title, startTimestamp = now - 3600, stopTimestamp = now), // just ended
            3 to XtreamEpgEntry(title, start = text(now - 1800), end = text(now + 1800)), // text times only, half way
            4 to XtreamEpgEntry(title, start = "soon", end = "later") // unparsable: no progress
        )
        // A single holder is created once and bound again for each channel id, so every check
        // reads the same views.
        val adapter = ChannelAdapter {}.apply { updateEpg(epg) }
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        fun bind(id: Int): ChannelAdapter.ViewHolder {
            adapter.submitList(listOf(XtreamStream("Ch", id)))
            adapter.onBindViewHolder(holder, 0)
            return holder
        }
        assertEquals("Morning Report", bind(1).tvEpgTitle.text.toString())
        assertEquals(View.VISIBLE, holder.epgProgress.visibility)
        // Progress is shown on a scale where a quarter reads 250: 900 s of a 3600 s programme. The
        // ±2 tolerance covers seconds passing during the test.
        assertEquals(250.0, holder.epgProgress.progress.toDouble(), 2.0)
        // A programme whose stop time equals now has ended, so no bar is shown.
        assertEquals(View.GONE, bind(2).epgProgress.visibility)
        assertEquals(View.VISIBLE, bind(3).epgProgress.visibility)
        assertEquals(500.0, holder.epgProgress.progress.toDouble(), 2.0)
        assertEquals(View.GONE, bind(4).epgProgress.visibility)
        assertEquals(View.VISIBLE, holder.tvEpgTitle.visibility)
        // Id 5 has no entry in the map, so even the title is hidden.
        assertEquals(View.GONE, bind(5).tvEpgTitle.visibility) // no EPG at all
    }

    @Test fun epgCacheValidityFollowsItsExpiry() {
        val cache = EpgCacheManager(app)
        val now = System.currentTimeMillis()
        val hours13 = now - 13 * 3_600_000L
        fun channel(t: Long) = cache.isChannelEpgValid(EpgCacheManager.ChannelEpgCacheData(t, emptyMap()))
        fun full(t: Long) = cache.isValid(EpgCacheManager.EpgCacheData(t, emptyList(), emptyMap()))
        assertTrue(channel(now))
        assertFalse(channel(hours13)) // 12 hours by default
        assertTrue(full(now))
        assertFalse(full(hours13))
        // Raises the cache lifetime setting from its default to 24 hours.
        app.getSharedPreferences("gen_iptv_data_cache", Context.MODE_PRIVATE).edit().putInt("epg_cache_hours", 24).commit()
        assertTrue(channel(hours13)) // the per-channel cache follows the setting
        assertFalse(full(hours13)) // the full cache keeps its fixed 12 hours
    }
}
