/*
 * Exercises PlayerActivity under Robolectric. Before each activity is built, the test fills the
 * object-level PlayerQueue (urls, titles, streams, ids, current index), and the activity plays
 * from it in the mode set by the extra_type extra. Assertions read the VideoView's URI through its
 * Robolectric shadow. Some also request that URL from the stub server with OkHttp and expect
 * status 200. Tests cover next and previous wrapping through live channels, the favourite heart,
 * catch-up playback chosen by a touch on the ruler, and resuming a film and saving its position
 * when the activity pauses.
 */
package com.quavevik.geniptv.player

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.VideoView
import com.quavevik.geniptv.R
import com.quavevik.geniptv.TestSupport
import com.quavevik.geniptv.data.model.XtreamStream
import com.quavevik.geniptv.stub.XtreamStubServer
import com.quavevik.geniptv.utils.PlayerQueue
import com.quavevik.geniptv.utils.ProgressManager
import com.quavevik.geniptv.utils.StreamUrlBuilder
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private lateinit var stub: XtreamStubServer

    @Before fun setUp() { stub = TestSupport.startStub(); TestSupport.signIn(stub) }
    @After fun tearDown() = stub.stop()

    /** The stand-in's News channels: 101 and 103 are archived, 102 is not. */
    private val channels = listOf(XtreamStream("Harbor News 24", 101, tvArchive = 1),
        XtreamStream("Civic Daily", 102), XtreamStream("Metro Weather", 103, tvArchive = 1))
    /**
     * Uses the demo credentials that setUp signs in with, so the expected URLs match the ones the
     * activity builds.
     */
    private fun live(id: Int) = StreamUrlBuilder.liveUrl(stub.url(), "demo", "demo", id)

    private fun startLive(index: Int): PlayerActivity {
        // PlayerQueue holds its state at object level, so all of its fields are reassigned before
        // each live start.
        PlayerQueue.streams = channels
        PlayerQueue.streamIds = channels.map { it.streamId }
        PlayerQueue.urls = channels.map { live(it.streamId) }
        PlayerQueue.titles = channels.map { it.name }
        PlayerQueue.currentIndex = index
        val intent = Intent(TestSupport.app, PlayerActivity::class.java).putExtra("extra_type", "live")
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
    }

    private fun PlayerActivity.playing() = shadowOf(findViewById<VideoView>(R.id.playerView)).videoURIString
    private fun PlayerActivity.shown(id: Int) = findViewById<View>(id).isShown
    /**
     * Sends a real HTTP GET and returns only the status code; use closes the response.
     */
    private fun code(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.code }

    @Test fun liveChannelPlaysAndNextPreviousWrapThroughTheQueue() {
        val a = startLive(0)
        assertEquals(live(101), a.playing())
        assertEquals(200, code(a.playing()))
        assertEquals("Harbor News 24", a.findViewById<TextView>(R.id.tvPlayerTitle).text.toString())
        // Channel 101 is archived, so the ruler shows, while the film-only forward button and seek
        // bar stay hidden.
        assertTrue(a.shown(R.id.catchupRulerSeekBar))
        assertFalse(a.shown(R.id.btnForward) || a.shown(R.id.seekBar))

        a.findViewById<View>(R.id.btnNext).performClick()
        // Each pair compares the URL and the queue index in a single assertion. Next moves the
        // index from 0 to 1.
        assertEquals(live(102) to 1, a.playing() to PlayerQueue.currentIndex)
        assertEquals("Civic Daily", a.findViewById<TextView>(R.id.tvPlayerTitle).text.toString())
        assertFalse(a.shown(R.id.catchupRulerSeekBar))
        // Two Prev clicks from index 1 go to 0 and then wrap to the last index, 2.
        a.findViewById<View>(R.id.btnPrev).performClick()
        a.findViewById<View>(R.id.btnPrev).performClick()
        assertEquals(live(103) to 2, a.playing() to PlayerQueue.currentIndex)
        // Next from the last index wraps back to 0.
        a.findViewById<View>(R.id.btnNext).performClick()
        assertEquals(live(101) to 0, a.playing() to PlayerQueue.currentIndex)
    }

    @Test fun heartAddsTheChannelToFavouritesAndRemovesIt() {
        val a = startLive(1)
        val heart = a.findViewById<ImageButton>(R.id.btnFavorite)
        heart.performClick()
        // After the click, the activity's favoritesManager holds only channel 102, the one
        // playing.
        assertEquals(listOf(102), a.favoritesManager.getFavoritesAsStreams().map { it.streamId })
        // The source resource of the drawable shows the filled heart; a second click brings back
        // the outline.
        assertEquals(R.drawable.ic_heart_filled, shadowOf(heart.drawable).createdFromResId)
        heart.performClick()
        assertTrue(a.favoritesManager.getFavoritesAsStreams().isEmpty())
        assertEquals(R.drawable.ic_heart_outline, shadowOf(heart.drawable).createdFromResId)
    }

    @Test fun releasingTheRulerInThePastPlaysCatchupAndAtLiveReturns() {
        val a = startLive(0)
        val ruler = a.findViewById<CatchupRulerSeekBar>(R.id.catchupRulerSeekBar)
        // The test assumes 16 dp of padding on each side. Laying the ruler out 1000 + 2 × pad wide
        // leaves a 1000-pixel track that starts at x = pad.
        val pad = 16 * a.resources.displayMetrics.density
        ruler.layout(0, 0, (1000 + 2 * pad).toInt(), 90)
        // Sends a down and then an up event at x, with y = 10, so the ruler sees a release at that
        // position.
        fun release(x: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            val t = SystemClock.uptimeMillis()
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, it, x, 10f, 0))
        }

        release(pad + 500) // halfway along 24 hours: 12 hours ago, 720 minutes up to now
        TestSupport.waitFor("catch-up URL") { a.playing().contains("/timeshift/") }
        // The catch-up URL ends with the length in minutes, then the start as yyyy-MM-dd:HH-mm,
        // then the stream id.
        val m = Regex("""/timeshift/demo/demo/720/([\d:-]+)/101$""").find(a.playing())!!
        // The start is parsed as UTC. It must lie within 120,000 ms (two minutes) of now minus 12
        // hours, which allows for rounding to whole minutes and for test run time.
        val start = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(m.groupValues[1])!!.time
        assertTrue(abs(System.currentTimeMillis() - 12 * 3_600_000L - start) < 120_000)
        assertEquals(200, code(a.playing()))

        // x = pad + 1000 is the right end of the track, meaning now, so the plain live URL is used
        // again.
        release(pad + 1000)
        assertEquals(live(101), a.playing())
    }

    @Test fun filmResumesAtItsSavedPositionAndLeavingSavesTheNewOne() {
        // 90 of 600 seconds is 15 percent: started, not completed. The player must therefore seek
        // to 90,000 on start.
        ProgressManager(TestSupport.app).saveMovieProgress(1001, 90_000, 600_000)
        PlayerQueue.urls = listOf(StreamUrlBuilder.movieUrl(stub.url(), "demo", "demo", 1001, "mp4"))
        PlayerQueue.titles = listOf("The Quiet Lighthouse")
        PlayerQueue.currentIndex = 0
        val intent = Intent(TestSupport.app, PlayerActivity::class.java)
            .putExtra("extra_type", "movie").putExtra("extra_progress_id", 1001)
        val controller = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        val a = controller.get()
        val video = a.findViewById<VideoView>(R.id.playerView)
        assertEquals(90_000, video.currentPosition)
        // In movie mode the channel controls (next, favourite and ruler) are hidden.
        assertFalse(a.shown(R.id.btnNext) || a.shown(R.id.btnFavorite) || a.shown(R.id.catchupRulerSeekBar))

        // Giving the shadow a duration of 600,000 ms lets the saved record carry that duration.
        shadowOf(video).setDuration(600_000)
        a.findViewById<View>(R.id.btnForward).performClick() // 30 s by default
        // Pausing saves progress: 90,000 + 30,000 = 120,000 of 600,000 ms, which is 20 percent, so
        // completed is false.
        controller.pause()
        assertEquals(ProgressManager.Progress(120_000, 600_000, false), a.progressManager.getMovieProgress(1001))
    }
}
