/*
 * Covers the series list and series detail screens against the Xtream stub server, which is
 * started and signed in to before each test and stopped after it. row lays out a RecyclerView so
 * its holders exist, detail builds a SeriesDetailActivity for series 2001, and titles reads the
 * episode titles shown. Tests check choosing a category and opening a detail, dropping a late
 * reply for a category that was left, search hiding and restoring the grid, seasons, episode
 * progress, and the PlayerQueue for a tapped episode. They also check error and retry, and that
 * SeriesDetailViewModel sorts episodes by season and number even when the server lists them in
 * reverse.
 */
package com.quavevik.geniptv.series

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.quavevik.geniptv.R
import com.quavevik.geniptv.TestSupport
import com.quavevik.geniptv.data.network.XtreamApiServiceFactory
import com.quavevik.geniptv.player.PlayerActivity
import com.quavevik.geniptv.seriesdetail.SeriesDetailActivity
import com.quavevik.geniptv.seriesdetail.SeriesDetailViewModel
import com.quavevik.geniptv.stub.XtreamStubServer
import com.quavevik.geniptv.utils.PlayerQueue
import com.quavevik.geniptv.utils.ProgressManager
import java.io.File
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SeriesTest {
    private lateinit var stub: XtreamStubServer

    @Before fun setUp() { stub = TestSupport.startStub(); TestSupport.signIn(stub) }
    @After fun tearDown() { stub.stop() }

    /** Lays [rv] out and returns the row at [i]. */
    private fun row(rv: RecyclerView, i: Int): View {
        // Runs pending main-thread work and then lays the list out at a fixed 1920 by 1080 so
        // RecyclerView binds its holders. The !! fails if row i was not laid out.
        shadowOf(Looper.getMainLooper()).idle()
        rv.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1920, 1080)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun detail(): SeriesDetailActivity {
        // Passes the extras under their key strings: series id 2001 and its name.
        val intent = Intent(TestSupport.app, SeriesDetailActivity::class.java)
            .putExtra("extra_series_id", 2001).putExtra("extra_series_name", "Fog Street Detectives")
        return Robolectric.buildActivity(SeriesDetailActivity::class.java, intent).setup().get()
    }

    private fun titles(a: SeriesDetailActivity): List<String> {
        val rv = a.findViewById<RecyclerView>(R.id.rvEpisodes)
        // Lays the list out again for each index, so it reaches every row only while all episodes
        // fit in the 1080-pixel height.
        return (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(R.id.tvEpisodeTitle).text.toString() }
    }

    @Test
    fun aCategoryListsItsSeriesAndATapOpensTheDetail() {
        val a = Robolectric.buildActivity(SeriesActivity::class.java).setup().get()
        val cats = a.findViewById<RecyclerView>(R.id.rvCategories)
        // The categories come sorted as Documentary then Mystery, so index 1 is Mystery.
        TestSupport.waitFor("categories") { cats.adapter!!.itemCount == 2 }
        row(cats, 1).performClick() // Mystery, after Documentary
        val grid = a.findViewById<RecyclerView>(R.id.rvContent)
        // Mystery holds two series, with Fog Street Detectives first.
        TestSupport.waitFor("series") { grid.adapter!!.itemCount == 2 }
        assertEquals("Fog Street Detectives", row(grid, 0).findViewById<TextView>(R.id.tvSeriesTitle).text)
        row(grid, 0).performClick()
        // The list passes the series id and name to the detail page.
        val opened = TestSupport.startedIntent(a)!!
        assertEquals(SeriesDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(2001, opened.getIntExtra("extra_series_id", 0))
        assertEquals("Fog Street Detectives", opened.getStringExtra("extra_series_name"))
    }

    @Test
    fun aLateReplyForTheCategoryLeftDoesNotReplaceTheOneChosen() {
        // Replies to requests containing category_id=20 are held back by 1000 ms; the test relies
        // on this being Mystery's request.
        stub.setSlow("category_id=20", 1000)
        val a = Robolectric.buildActivity(SeriesActivity::class.java).setup().get()
        val cats = a.findViewById<RecyclerView>(R.id.rvCategories)
        TestSupport.waitFor("categories") { cats.adapter!!.itemCount == 2 }
        row(cats, 1).performClick() // Mystery, answered a second late
        // Waiting for the request to reach the server makes sure the slow reply is still pending
        // when Documentary is chosen.
        TestSupport.waitFor("request") { stub.requests().any { "category_id=20" in it } }
        row(cats, 0).performClick()
        val grid = a.findViewById<RecyclerView>(R.id.rvContent)
        // Documentary holds one series, Rivers of Stone.
        TestSupport.waitFor("series") { grid.adapter!!.itemCount == 1 }
        // Waiting 1500 ms lets the 1000 ms reply arrive; the grid must still show Documentary,
        // with no error.
        val until = System.currentTimeMillis() + 1500
        TestSupport.waitFor("late reply") { System.currentTimeMillis() > until }
        assertEquals(1, grid.adapter!!.itemCount)
        assertEquals("Rivers of Stone", row(grid, 0).findViewById<TextView>(R.id.tvSeriesTitle).text)
        assertEquals(View.GONE, a.findViewById<View>(R.id.errorContainerContent).visibility)
    }

    @Test
    fun afterASearchThatFoundNothingShorterInputOrClosingBringsTheGridBack() {
        val a = Robolectric.buildActivity(SeriesActivity::class.java).setup().get()
        val cats = a.findViewById<RecyclerView>(R.id.rvCategories)
        TestSupport.waitFor("categories") { cats.adapter!!.itemCount == 2 }
        row(cats, 1).performClick()
        val grid = a.findViewById<RecyclerView>(R.id.rvContent)
        TestSupport.waitFor("series") { grid.adapter!!.itemCount == 2 }
        a.findViewById<View>(R.id.btnSearch).performClick()
        val search = a.findViewById<EditText>(R.id.etSearch)
        // A query that matches nothing hides the grid.
        search.setText("zzz")
        assertEquals(View.GONE, grid.visibility)
        // Shortening the input to one character shows the grid again and keeps the no-selection
        // hint hidden.
        search.setText("z")
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvNoSelection).visibility)
        // Closing restores the category's two series, even after a query that matched nothing.
        search.setText("zzz")
        a.findViewById<View>(R.id.btnSearchClose).performClick()
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(2, grid.adapter!!.itemCount)
    }

    @Test
    fun theDetailShowsSeasonsAndEpisodesAndATappedEpisodePlays() {
        // Episode progress is keyed by the episode id as a string. Episode 5004 is half watched:
        // 30 of 60 seconds.
        ProgressManager(TestSupport.app).saveSeriesProgress("5004", 30_000, 60_000)
        val a = detail()
        // Season 1 has three episodes, and the detail shows it first.
        TestSupport.waitFor("episodes") { a.findViewById<RecyclerView>(R.id.rvEpisodes).adapter!!.itemCount == 3 }
        assertEquals("Fog Street Detectives", a.findViewById<TextView>(R.id.tvSeriesName).text)
        assertEquals("Two detectives solve cases in a city of fog.", a.findViewById<TextView>(R.id.tvSeriesPlot).text)
        assertEquals("2020", a.findViewById<TextView>(R.id.tvSeriesYear).text)
        assertEquals(listOf("The Grey Morning", "Lanterns", "The Pier"), titles(a))
        val tabs = a.findViewById<LinearLayout>(R.id.seasonTabsContainer)
        // There is one tab per season; clicking the second tab switches to season 2.
        assertEquals(2, tabs.childCount)
        tabs.getChildAt(1).performClick()
        // Idling lets the season change reach the adapter before the titles are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Return of the Fog", "Clear Skies"), titles(a))
        val rv = a.findViewById<RecyclerView>(R.id.rvEpisodes)
        // The first episode of season 2 is 5004, whose bar shows 50 percent. 5005 has no progress,
        // so its bar is gone.
        assertEquals(50, row(rv, 0).findViewById<ProgressBar>(R.id.pbEpisodeProgress).progress)
        assertEquals(View.GONE, row(rv, 1).findViewById<View>(R.id.pbEpisodeProgress).visibility)

        // Playing the row starts the player with type series and the episode id as a string. The
        // queue holds the URL server/series/user/password/id.mkv.
        row(rv, 0).findViewById<View>(R.id.btnPlayEpisode).performClick()
        var started: Intent? = null
        TestSupport.waitFor("player") { started = TestSupport.startedIntent(a); started != null }
        assertEquals(PlayerActivity::class.java.name, started!!.component!!.className)
        assertEquals("series", started!!.getStringExtra("extra_type"))
        assertEquals("5004", started!!.getStringExtra("extra_progress_id"))
        assertEquals(listOf(stub.url() + "/series/demo/demo/5004.mkv"), PlayerQueue.urls)
    }

    @Test
    fun aFailedLoadShowsTheErrorAndRetryReloads() {
        // While the server fails, the episodes error shows with a non-empty message. Retry after
        // recovery loads the three season 1 episodes and hides the error.
        stub.setDown(true)
        val a = detail()
        val error = a.findViewById<View>(R.id.errorEpisodesContainer)
        TestSupport.waitFor("error") { error.visibility == View.VISIBLE }
        assertTrue(a.findViewById<TextView>(R.id.tvEpisodesError).text.isNotEmpty())
        stub.setDown(false)
        a.findViewById<View>(R.id.btnRetry).performClick()
        TestSupport.waitFor("episodes") { a.findViewById<RecyclerView>(R.id.rvEpisodes).adapter!!.itemCount == 3 }
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun episodesAreOrderedBySeasonAndNumberAndFilteredBySeason() {
        // The same data with every series' episodes listed backwards.
        val data = JsonParser.parseString(File("stubs/xtream-data.json").readText()).asJsonObject
        data.getAsJsonArray("series").forEach { se ->
            val eps = se.asJsonObject.getAsJsonArray("episodes")
            se.asJsonObject.add("episodes", JsonArray().apply { eps.reversed().forEach { add(it) } })
        }
        val file = File.createTempFile("xtream", ".json").apply { writeText(data.toString()) }
        val reversed = XtreamStubServer(file.toPath()).start(0)
        // The finally block stops the second server even when an assertion fails.
        try {
            // Signing in to the second server points the stored credentials at it, so the view
            // model built next queries that server.
            TestSupport.signIn(reversed)
            // The view model is driven without an activity. Its state value carries a loading flag
            // that clears when the info load ends.
            val vm = SeriesDetailViewModel(TestSupport.prefs, XtreamApiServiceFactory(OkHttpClient(), Gson()))
            vm.loadSeriesInfo(2001)
            TestSupport.waitFor("info") { !vm.state.value.loading }
            val s = vm.state.value
            // The episodes come back in ascending order although the server listed them in
            // reverse, so the model sorts them by season and then by number.
            assertEquals(listOf("5001", "5002", "5003", "5004", "5005"), s.allEpisodes.map { it.id })
            assertEquals(listOf(1, 2), s.seasons)
            // The first season is selected by default, which gives its three episodes.
            assertEquals(1, s.selectedSeason)
            assertEquals(listOf("5001", "5002", "5003"), s.episodes.map { it.id })
            vm.selectSeason(2)
            assertEquals(listOf("5004", "5005"), vm.state.value.episodes.map { it.id })
            // Selecting a season that does not exist gives an empty episode list rather than an
            // error.
            vm.selectSeason(9)
            assertTrue(vm.state.value.episodes.isEmpty())
        } finally {
            reversed.stop()
        }
    }
}
