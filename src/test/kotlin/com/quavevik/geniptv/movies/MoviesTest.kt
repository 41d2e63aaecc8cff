/*
 * Drives the movie list and movie detail screens under Robolectric against the Xtream stub server.
 * setUp starts the server and signs in before each test, and tearDown stops it. Helpers lay out a
 * RecyclerView so its view holders exist, open a category and wait for its films, and build a
 * MovieDetailActivity for film 1001. Tests save watch progress through ProgressManager before
 * creating an activity, because rows and the Play button read it when they bind. They cover
 * progress marks, search across loaded categories, ignoring a late category reply, detail loading
 * and retry, the PlayerQueue given to the player, and the started and completed thresholds.
 */
package com.quavevik.geniptv.movies

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavevik.geniptv.R
import com.quavevik.geniptv.TestSupport
import com.quavevik.geniptv.player.PlayerActivity
import com.quavevik.geniptv.stub.XtreamStubServer
import com.quavevik.geniptv.utils.PlayerQueue
import com.quavevik.geniptv.utils.ProgressManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoviesTest {
    private lateinit var stub: XtreamStubServer
    /**
     * This is a getter, so every use builds a new ProgressManager over the test application. The
     * tests rely on values saved through one instance being readable through a later one.
     */
    private val progress get() = ProgressManager(TestSupport.app)

    @Before fun setUp() { stub = TestSupport.startStub(); TestSupport.signIn(stub) }
    @After fun tearDown() { stub.stop() }

    /** Lays [rv] out and returns the row at [i]. */
    private fun row(rv: RecyclerView, i: Int): View {
        // Idling the main looper first runs pending posted work, such as adapter updates, so the
        // holders made by the layout below show the latest data.
        shadowOf(Looper.getMainLooper()).idle()
        // A RecyclerView only creates view holders during layout, so it is given an exact 1920 by
        // 1080 size. Without this, findViewHolderForAdapterPosition returns null and the !!
        // throws, which also happens if row i lies outside the laid-out area.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1920, 1080)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Opens the category at [index] (sorted by name: 0 Comedy, 1 Drama) and waits for its films. */
    private fun openCategory(a: Activity, index: Int, films: Int) {
        val cats = a.findViewById<RecyclerView>(R.id.rvCategories)
        // Clicking before both categories arrive would find no row to click.
        TestSupport.waitFor("categories") { cats.adapter!!.itemCount == 2 }
        row(cats, index).performClick()
        val grid = a.findViewById<RecyclerView>(R.id.rvContent)
        // films is the count expected for the chosen category: 3 for Drama and 2 for Comedy in
        // these tests.
        TestSupport.waitFor("films") { grid.visibility == View.VISIBLE && grid.adapter!!.itemCount == films }
    }

    /**
     * Each call builds and sets up a new detail activity for film 1001 with an mp4 extension, so
     * it reads whatever progress is saved at that moment.
     */
    private fun detail(): MovieDetailActivity {
        val intent = Intent(TestSupport.app, MovieDetailActivity::class.java)
            .putExtra(MovieDetailActivity.EXTRA_MOVIE_ID, 1001)
            .putExtra(MovieDetailActivity.EXTRA_MOVIE_NAME, "The Quiet Lighthouse")
            .putExtra(MovieDetailActivity.EXTRA_MOVIE_EXT, "mp4")
        return Robolectric.buildActivity(MovieDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Stays empty until the movie info request has answered.
     */
    private fun plot(a: Activity) = a.findViewById<TextView>(R.id.tvPlot).text.toString()

    @Test
    fun categoryShowsFilmsWithTheirSavedProgress() {
        // 30 of 60 seconds is half watched. 58 of 60 is about 97 percent, which the test expects
        // to show as completed.
        progress.saveMovieProgress(1002, 30_000, 60_000)
        progress.saveMovieProgress(1003, 58_000, 60_000)
        val a = Robolectric.buildActivity(MoviesActivity::class.java).setup().get()
        // Index 1 is Drama, whose rows are films 1001, 1002 and 1003 in that order.
        openCategory(a, 1, 3)
        val grid = a.findViewById<RecyclerView>(R.id.rvContent)
        val (first, second, third) = (0..2).map { row(grid, it) }
        assertEquals("The Quiet Lighthouse", first.findViewById<TextView>(R.id.tvMovieTitle).text)
        // Film 1001 has no saved progress, so its bar is hidden.
        assertEquals(View.GONE, first.findViewById<View>(R.id.pbWatchProgress).visibility)
        val bar = second.findViewById<ProgressBar>(R.id.pbWatchProgress)
        assertEquals(View.VISIBLE, bar.visibility)
        // The bar holds a percentage: 30,000 / 60,000 gives 50.
        assertEquals(50, bar.progress)
        assertEquals(View.GONE, second.findViewById<View>(R.id.ivCompleted).visibility)
        assertEquals(View.VISIBLE, third.findViewById<View>(R.id.ivCompleted).visibility)
    }

    @Test
    fun searchFindsAFilmOfAnotherLoadedCategoryAndClosingBringsTheGridBack() {
        val a = Robolectric.buildActivity(MoviesActivity::class.java).setup().get()
        // Drama is loaded first and Comedy second, so the search must find a film from a category
        // that is no longer shown.
        openCategory(a, 1, 3)
        openCategory(a, 0, 2)
        a.findViewById<View>(R.id.btnSearch).performClick()
        val grid = a.findViewById<RecyclerView>(R.id.rvContent)
        a.findViewById<EditText>(R.id.etSearch).setText("zzz")
        // A query that matches nothing hides the grid.
        assertEquals(View.GONE, grid.visibility)
        a.findViewById<EditText>(R.id.etSearch).setText("quiet")
        // The lower-case "quiet" matches The Quiet Lighthouse from Drama, even though Comedy is
        // the selected category.
        assertEquals(1, grid.adapter!!.itemCount)
        assertEquals("The Quiet Lighthouse", row(grid, 0).findViewById<TextView>(R.id.tvMovieTitle).text)
        a.findViewById<EditText>(R.id.etSearch).setText("zzz")
        // Closing the search restores the selected Comedy grid with its two films, even though the
        // last query matched nothing.
        a.findViewById<View>(R.id.btnSearchClose).performClick()
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(2, grid.adapter!!.itemCount)
    }

    @Test
    fun aLateReplyForTheCategoryLeftDoesNotReplaceTheOneChosen() {
        // Replies to requests containing category_id=10 are held back by 1000 ms; the test relies
        // on this being Drama's request.
        stub.setSlow("category_id=10", 1000)
        val a = Robolectric.buildActivity(MoviesActivity::class.java).setup().get()
        val cats = a.findViewById<RecyclerView>(R.id.rvCategories)
        TestSupport.waitFor("categories") { cats.adapter!!.itemCount == 2 }
        row(cats, 1).performClick() // Drama, answered a second late
        // Waiting until the server has logged the request makes sure the slow call is in flight
        // before the test switches to Comedy.
        TestSupport.waitFor("request") { stub.requests().any { "category_id=10" in it } }
        openCategory(a, 0, 2)
        // 1500 ms is longer than the 1000 ms delay, so the Drama reply has arrived before the
        // checks run.
        val until = System.currentTimeMillis() + 1500
        TestSupport.waitFor("late reply") { System.currentTimeMillis() > until }
        val grid = a.findViewById<RecyclerView>(R.id.rvContent)
        // The grid still holds Comedy's two films and no error shows, so the late Drama reply was
        // dropped.
        assertEquals(2, grid.adapter!!.itemCount)
        assertEquals("The Lost Umbrella", row(grid, 0).findViewById<TextView>(R.id.tvMovieTitle).text)
        assertEquals(View.GONE, a.findViewById<View>(R.id.errorContainerContent).visibility)
    }

    @Test
    fun aTappedFilmOpensItsDetailWhosePlayStartsThePlayerWithTheMovieUrl() {
        val list = Robolectric.buildActivity(MoviesActivity::class.java).setup().get()
        openCategory(list, 1, 3)
        // Row 1 is film 1002, whose stored extension is mkv; the list passes the id and extension
        // to the detail page.
        row(list.findViewById(R.id.rvContent), 1).performClick()
        val opened = TestSupport.startedIntent(list)!!
        assertEquals(1002, opened.getIntExtra(MovieDetailActivity.EXTRA_MOVIE_ID, 0))
        assertEquals("mkv", opened.getStringExtra(MovieDetailActivity.EXTRA_MOVIE_EXT))

        // A film watched to its end plays from the start, so its page reads "Play"; halfway reads "Resume".
        progress.saveMovieProgress(1001, 58_000, 60_000)
        // The detail reads progress when it is set up, so after the second save a new detail is
        // built just for the Resume check. The later checks use a.
        val a = detail()
        assertEquals("Play", a.findViewById<TextView>(R.id.btnPlay).text.toString())
        progress.saveMovieProgress(1001, 30_000, 60_000)
        assertEquals("Resume", detail().findViewById<TextView>(R.id.btnPlay).text.toString())
        // Plot and cast come from the info request, so the test waits for them.
        TestSupport.waitFor("info") { plot(a).isNotEmpty() }
        assertEquals("A keeper waits for a ship that never comes.", plot(a))
        assertTrue(a.findViewById<TextView>(R.id.tvCast).text.contains("Ada Stone, Milo Reyes"))
        // Play fills the queue with a single URL of the form
        // server/movie/user/password/id.extension and sets index 0.
        a.findViewById<View>(R.id.btnPlay).performClick()
        var started: Intent? = null
        // The player may start after a delay, so the lambda stores the intent once it appears.
        TestSupport.waitFor("player") { started = TestSupport.startedIntent(a); started != null }
        assertEquals(PlayerActivity::class.java.name, started!!.component!!.className)
        assertEquals("movie", started!!.getStringExtra("extra_type"))
        assertEquals(1001, started!!.getIntExtra("extra_progress_id", 0))
        assertEquals(listOf(stub.url() + "/movie/demo/demo/1001.mp4"), PlayerQueue.urls)
        assertEquals(0, PlayerQueue.currentIndex)
    }

    @Test
    fun aFailedInfoLoadShowsTheErrorAndRetryLoadsIt() {
        // While setDown is true the stub fails requests, so the info load ends in an error with a
        // non-empty message.
        stub.setDown(true)
        val a = detail()
        val error = a.findViewById<View>(R.id.errorContainer)
        TestSupport.waitFor("error") { error.visibility == View.VISIBLE }
        assertTrue(a.findViewById<TextView>(R.id.tvError).text.isNotEmpty())
        stub.setDown(false)
        // Retry sends the info request again now that the server answers; the error view hides
        // once the plot has loaded.
        a.findViewById<View>(R.id.btnRetry).performClick()
        TestSupport.waitFor("info") { plot(a).isNotEmpty() }
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun progressCountsAsStartedAbove5PercentAndCompletedFrom90() {
        val p = progress
        // With nothing saved, the result is null rather than zero progress.
        assertNull(p.getMovieProgress(7))
        // 3,000 of 60,000 is exactly 5 percent and does not count as started; 3,100, about 5.2
        // percent, does. The threshold is strictly above 5.
        p.saveMovieProgress(7, 3_000, 60_000)
        assertFalse(p.getMovieProgress(7)!!.isStarted)
        p.saveMovieProgress(7, 3_100, 60_000)
        assertTrue(p.getMovieProgress(7)!!.isStarted)
        assertFalse(p.getMovieProgress(7)!!.completed)
        // 54,000 of 60,000 is exactly 90 percent, which already counts as completed.
        p.saveMovieProgress(7, 54_000, 60_000)
        assertTrue(p.getMovieProgress(7)!!.completed)
        // With a duration of 0, a saved position counts as neither started nor completed.
        p.saveMovieProgress(8, 5_000, 0)
        assertFalse(p.getMovieProgress(8)!!.completed)
        assertFalse(p.getMovieProgress(8)!!.isStarted)
        // Episode progress is kept apart from a film with the same number.
        p.saveSeriesProgress("9", 59_000, 60_000)
        assertNull(p.getMovieProgress(9))
        assertTrue(p.getSeriesProgress("9")!!.completed)
    }
}
