/*
 * Tests the live TV screen against a local Xtream server: category lists, channel rows with their
 * airing programme, favourites, search across loaded categories, dropping late replies, starting
 * the player and error recovery. Sign-in happens inside open(), after setUp has started the
 * server, so a test can first make the server slow or failing. Lists are measured and laid out on
 * each access so their view holders are bound, and waits poll the view model's state together with
 * the adapters.
 */
package com.quavevik.geniptv.livetv

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavevik.geniptv.R
import com.quavevik.geniptv.TestSupport
import com.quavevik.geniptv.data.model.XtreamStream
import com.quavevik.geniptv.player.PlayerActivity
import com.quavevik.geniptv.stub.XtreamStubServer
import com.quavevik.geniptv.utils.PlayerQueue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveTvActivityTest {
    private lateinit var stub: XtreamStubServer
    private lateinit var activity: LiveTvActivity

    /**
     * Sign-in is left to open(), so setSlow and setDown can be set before any request is made.
     */
    @Before fun setUp() { stub = TestSupport.startStub() }
    @After fun tearDown() = stub.stop()

    private fun open() {
        TestSupport.signIn(stub)
        activity = Robolectric.buildActivity(LiveTvActivity::class.java).setup().get()
    }

    private fun rv(id: Int): RecyclerView = activity.findViewById<RecyclerView>(id).apply {
        // A 1600 by 4000 px layout is large enough for every row to get a bound view holder.
        measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1600, 4000)
    }

    private fun row(id: Int, i: Int): View = rv(id).findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Taps category [i] and waits for its channels and their EPG. */
    private fun category(i: Int, channels: Int) {
        // Four rows: Favorites followed by the server's categories.
        TestSupport.waitFor("categories") { rv(R.id.rvCategories).adapter!!.itemCount == 4 }
        row(R.id.rvCategories, i).performClick()
        TestSupport.waitFor("channels") {
            val s = activity.viewModel.state.value
            // Ready when the adapter holds the expected number of rows, loading has ended and at
            // least one channel's EPG has arrived.
            rv(R.id.rvContent).adapter!!.itemCount == channels && !s.channelsLoading && s.channelEpg.isNotEmpty()
        }
    }

    @Test fun categoryShowsChannelsWithAiringProgramme() {
        open()
        category(1, 3)
        assertEquals("⭐ Favorites", text(row(R.id.rvCategories, 0), R.id.tvCategoryName))
        // Civic Daily repeats Town Hall (45 min) and Civic Talk (75 min) from the epoch.
        val airing = if (System.currentTimeMillis() / 1000 % 7200 < 2700) "Town Hall" else "Civic Talk"
        val civic = row(R.id.rvContent, 1)
        assertEquals("Civic Daily", text(civic, R.id.tvChannelName))
        assertEquals(airing, text(civic, R.id.tvEpgTitle))
        // The progress bar shows because the programme is airing now.
        assertEquals(View.VISIBLE, civic.findViewById<ProgressBar>(R.id.epgProgress).visibility)
        activity.findViewById<View>(R.id.btnRefreshGroup).performClick()
        TestSupport.waitFor("refresh toast") { ShadowToast.getTextOfLatestToast() == "Group refreshed" }
        // A refresh keeps the same three channels.
        assertEquals(3, rv(R.id.rvContent).adapter!!.itemCount)
    }

    @Test fun favoritesListFavouritedChannelsWithTheirProgramme() {
        open()
        TestSupport.waitFor("view model") { !activity.viewModel.state.value.categoriesLoading }
        // Favourites a Sports channel whose category has never been opened; the Favorites row must
        // still list it with its programme.
        activity.viewModel.favoritesManager.toggleFavorite(XtreamStream("Court Live", 202, categoryId = "2"))
        category(0, 1)
        val court = row(R.id.rvContent, 0)
        assertEquals("Court Live", text(court, R.id.tvChannelName))
        assertEquals(View.VISIBLE, court.findViewById<View>(R.id.tvEpgTitle).visibility)
        // Favorites offers no group refresh.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnRefreshGroup).visibility)
    }

    @Test fun searchFindsChannelOfAnotherLoadedCategory() {
        open()
        category(1, 3)
        // Loads News and then Sports, so the search can find a channel outside the current
        // category.
        category(2, 3)
        activity.findViewById<View>(R.id.btnSearch).performClick()
        val search = activity.findViewById<EditText>(R.id.etSearch)
        // Lower-case input finds "Harbor News 24", so matching ignores case.
        search.setText("harbor")
        assertEquals(1, rv(R.id.rvContent).adapter!!.itemCount)
        assertEquals("Harbor News 24", text(row(R.id.rvContent, 0), R.id.tvChannelName))
        assertEquals("News", text(row(R.id.rvContent, 0), R.id.tvEpgTitle))
        // After a search that found nothing, input under two characters or closing the search
        // shows the category's channels again.
        val list = activity.findViewById<View>(R.id.rvContent)
        val empty = activity.findViewById<View>(R.id.tvNoSelection)
        // A search with no match hides the list.
        search.setText("qq")
        assertEquals(View.GONE, list.visibility)
        // A single character is under the two-character minimum, so the category list returns and
        // the empty message is hidden.
        search.setText("q")
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, empty.visibility)
        search.setText("qq")
        activity.findViewById<View>(R.id.btnSearchClose).performClick()
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, empty.visibility)
        // Closing the search shows the current category, Sports, again with its three channels.
        assertEquals(3, rv(R.id.rvContent).adapter!!.itemCount)
        assertEquals("Field Sports One", text(row(R.id.rvContent, 0), R.id.tvChannelName))
    }

    @Test fun aLateReplyForTheCategoryLeftDoesNotReplaceTheOneChosen() {
        // Replies to News requests are delayed by one second.
        stub.setSlow("category_id=1", 1000)
        open()
        TestSupport.waitFor("categories") { rv(R.id.rvCategories).adapter!!.itemCount == 4 }
        row(R.id.rvCategories, 1).performClick() // News, answered a second late
        TestSupport.waitFor("request") { stub.requests().any { "category_id=1" in it } }
        category(2, 3)
        val until = System.currentTimeMillis() + 1500
        // Waits past the delay so the late News reply has arrived before checking that Sports is
        // still shown.
        TestSupport.waitFor("late reply") { System.currentTimeMillis() > until }
        assertEquals(listOf(201, 202, 203), activity.viewModel.state.value.channels.map { it.streamId })
        assertEquals("Field Sports One", text(row(R.id.rvContent, 0), R.id.tvChannelName))
        // The left load raises no error panel.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.errorContainerContent).visibility)
    }

    @Test fun tappedChannelOpensPlayerWithShownList() {
        open()
        category(2, 3)
        row(R.id.rvContent, 1).performClick()
        var intent: Intent? = null
        TestSupport.waitFor("player") { intent = TestSupport.startedIntent(activity); intent != null }
        assertEquals(PlayerActivity::class.java.name, intent!!.component!!.className)
        assertEquals("live", intent!!.getStringExtra("extra_type"))
        // The queue holds the whole shown list in order, not just the tapped channel, and starts
        // at the tapped index.
        assertEquals(listOf(201, 202, 203), PlayerQueue.streamIds)
        assertEquals(listOf(201, 202, 203), PlayerQueue.streams.map { it.streamId })
        assertEquals("Court Live", PlayerQueue.titles[1])
        assertEquals("${stub.url()}/live/demo/demo/202", PlayerQueue.urls[1])
        assertEquals(1, PlayerQueue.currentIndex)
    }

    @Test fun failingServerShowsErrorsAndRetryReloads() {
        // Every request fails until the server is brought back up.
        stub.setDown(true)
        open()
        val error = activity.findViewById<View>(R.id.errorContainer)
        TestSupport.waitFor("categories error") { error.visibility == View.VISIBLE }
        stub.setDown(false)
        activity.findViewById<View>(R.id.btnRetry).performClick()
        TestSupport.waitFor("categories") { rv(R.id.rvCategories).adapter!!.itemCount == 4 }
        assertEquals(View.GONE, error.visibility)
        // The channels' own error and retry.
        stub.setDown(true)
        // Row 3 is the category with two channels, used to test the content error and its retry.
        row(R.id.rvCategories, 3).performClick()
        val contentError = activity.findViewById<View>(R.id.errorContainerContent)
        TestSupport.waitFor("channels error") { contentError.visibility == View.VISIBLE }
        stub.setDown(false)
        activity.findViewById<View>(R.id.btnRetryContent).performClick()
        TestSupport.waitFor("channels") { rv(R.id.rvContent).adapter!!.itemCount == 2 }
        assertEquals(View.GONE, contentError.visibility)
    }
}
