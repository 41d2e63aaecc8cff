/*
 * Tests the programme guide screen against a local Xtream server, from opening a category to
 * starting playback, and checks how its on-disk cache is used. Each test signs in to a freshly
 * started server, clears the guide cache directory and builds the activity. It then drives the
 * view model or taps views and waits for the grid to settle. Helpers read programme blocks back
 * from the row layouts and compare each block's horizontal span with the now line's translation.
 * Schedules are derived from wall-clock time, so expected titles are computed in the same way
 * rather than fixed.
 */
package com.quavevik.geniptv.epg

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quavevik.geniptv.R
import com.quavevik.geniptv.TestSupport
import com.quavevik.geniptv.data.model.XtreamEpgEntry
import com.quavevik.geniptv.data.model.XtreamStream
import com.quavevik.geniptv.player.PlayerActivity
import com.quavevik.geniptv.stub.XtreamStubServer
import com.quavevik.geniptv.utils.PlayerQueue
import java.io.File
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EpgActivityTest {
    /**
     * Started anew before every test and stopped after it; also used to count requests, delay or
     * drop replies, and build expected URLs.
     */
    private lateinit var stub: XtreamStubServer

    @Before fun setUp() {
        stub = TestSupport.startStub()
        TestSupport.signIn(stub)
        // Removes every cached guide file so a test never sees another test's grid; cacheRules
        // then writes its own files into this same directory.
        File(TestSupport.app.cacheDir, "epg").deleteRecursively()
    }

    @After fun tearDown() { stub.stop() }

    private fun open(): EpgActivity {
        // setup() takes the activity to resumed; the wait then blocks until the view model has
        // loaded categories, so the category list can be tapped.
        val a = Robolectric.buildActivity(EpgActivity::class.java).setup().get()
        TestSupport.waitFor("categories") { a.viewModel.state.value.categories.isNotEmpty() }
        return a
    }

    /** Taps the category row at [index], as a user does, and waits for its grid. */
    private fun pick(a: EpgActivity, index: Int) {
        val rv = a.findViewById<RecyclerView>(R.id.rvCategories)
        // The list is measured and laid out by hand so its view holders exist; without this
        // findViewHolderForAdapterPosition returns null and the !! throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 300, 1000)
        rv.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        waitGrid(a)
    }

    private fun waitGrid(a: EpgActivity) = TestSupport.waitFor("grid") {
        val s = a.viewModel.state.value
        // The grid counts as ready only when all three agree: the state has a load time, one row
        // view exists per channel, and the now line is visible.
        s.lastUpdated != null && rows(a).childCount == s.channels.size && a.findViewById<View>(R.id.timeLineView).visibility == View.VISIBLE
    }

    private fun started(a: EpgActivity): Intent {
        var intent: Intent? = null
        // The also stores each non-null result while the condition is being checked, so the intent
        // is kept once it appears.
        TestSupport.waitFor("player") { TestSupport.startedIntent(a).also { intent = it } != null }
        return intent!!
    }

    private fun rows(a: EpgActivity) = a.findViewById<LinearLayout>(R.id.llProgrammeRows)
    /**
     * Each row is a FrameLayout whose children are all programme TextViews, ordered as the
     * activity added them.
     */
    private fun blocks(a: EpgActivity, row: Int) = (rows(a).getChildAt(row) as FrameLayout).let { f -> (0 until f.childCount).map { f.getChildAt(it) as TextView } }
    private fun nowX(a: EpgActivity) = a.findViewById<View>(R.id.timeLineView).translationX
    /**
     * Half-open span [leftMargin, leftMargin + width): a block ending exactly at the now line does
     * not count, so at a boundary only the following block matches.
     */
    private fun TextView.spans(x: Float) = (layoutParams as FrameLayout.LayoutParams).let { it.leftMargin <= x && x < it.leftMargin + it.width }

    /** The stand-in repeats each schedule back to back from the epoch: the title airing now. */
    private fun airing(vararg schedule: Pair<String, Int>): String {
        // Whole minutes since the epoch, reduced into one cycle; for a 60/30/90 schedule the cycle
        // is 180 minutes.
        var m = (System.currentTimeMillis() / 60000) % schedule.sumOf { it.second }
        // Walks the schedule taking off each length until the remainder fits. With m = 75: 75 < 60
        // fails and m becomes 15, then 15 < 30 holds, so the second title is returned.
        return schedule.first { (_, len) -> (m < len).also { m -= len } }.first
    }

    private fun b64(s: String) = Base64.getEncoder().encodeToString(s.toByteArray())

    private fun plant(id: String, timestamp: Long, channels: List<XtreamStream>, epg: Map<Int, List<XtreamEpgEntry>>) {
        // The cache keeps EPG keys as strings, so stream ids are turned into their text form
        // before Gson writes the file as epg/<id>.json.
        val data = EpgCacheManager.EpgCacheData(timestamp, channels, epg.mapKeys { it.key.toString() })
        File(TestSupport.app.cacheDir, "epg").mkdirs()
        File(TestSupport.app.cacheDir, "epg/$id.json").writeText(Gson().toJson(data))
    }

    @Test
    fun gridShowsEachChannelsProgrammesWithNowLineInTheAiringOneAndPlaysLive() {
        val a = open()
        pick(a, 0)
        val names = a.findViewById<LinearLayout>(R.id.llChannelNames)
        assertEquals(listOf("Harbor News 24", "Civic Daily", "Metro Weather"), (0 until names.childCount).map { (names.getChildAt(it) as TextView).text.toString() })
        // One repeating cycle per channel, in row order, with lengths in minutes; airing() uses
        // the same lengths to work out the expected block.
        val schedules = listOf(
            arrayOf("Morning Report" to 60, "World Desk" to 30, "Market Hour" to 90),
            arrayOf("Town Hall" to 45, "Civic Talk" to 75),
            arrayOf("Forecast" to 30, "Storm Watch" to 30))
        for ((row, schedule) in schedules.withIndex()) {
            val titles = blocks(a, row).map { it.text.toString() }
            // More than four blocks shows that the grid draws several cycles, not just the current
            // programme.
            assertTrue(titles.size > 4)
            assertTrue(titles.all { t -> schedule.any { it.first == t } })
            // Exactly one block may lie under the now line, and it must be the one that airing()
            // computes for this moment.
            val under = blocks(a, row).filter { it.spans(nowX(a)) }
            assertEquals(listOf(airing(*schedule)), under.map { it.text.toString() })
        }

        // Row 1 is Civic Daily; tapping its airing block plays the whole channel list live,
        // starting at index 1.
        blocks(a, 1).first { it.spans(nowX(a)) }.performClick()
        val intent = started(a)
        assertEquals(1, PlayerQueue.currentIndex)
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals("live", intent.getStringExtra("extra_type"))
        assertEquals("${stub.url()}/live/demo/demo/102", PlayerQueue.urls[1])
    }

    @Test
    fun pastProgrammeOnArchiveChannelPlaysCatchupOthersAreRefused() {
        val a = open()
        pick(a, 0)
        val epg = a.viewModel.state.value.epgMap

        val nowS = System.currentTimeMillis() / 1000
        // The latest programme on stream 101 that has already ended, which is the block just
        // before the one under the now line.
        val last = epg.getValue(101).filter { it.stopTimestamp <= nowS }.maxBy { it.stopTimestamp }
        val row = blocks(a, 0)
        row[row.indexOfFirst { it.spans(nowX(a)) } - 1].performClick()
        val intent = started(a)
        val fmt = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Timeshift URL parts: duration in whole minutes, start time in UTC as yyyy-MM-dd:HH-mm,
        // then the stream id. For example, a 1800 s programme gives 30.
        val url = "${stub.url()}/timeshift/demo/demo/${(last.stopTimestamp - last.startTimestamp) / 60}/${fmt.format(Date(last.startTimestamp * 1000))}/101"
        assertEquals(listOf(url), PlayerQueue.urls)
        // EPG titles are stored Base64-encoded, so the expected queue title is the decoded text.
        assertEquals(listOf(String(Base64.getDecoder().decode(last.title))), PlayerQueue.titles)
        assertEquals("catchup", intent.getStringExtra("extra_type"))
        // A real request checks that the server accepts the built catch-up URL.
        assertEquals(200, OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.code })

        // 102 keeps no archive; a coming programme has nothing to play yet.
        val civic = blocks(a, 1)
        civic[civic.indexOfFirst { it.spans(nowX(a)) } - 1].performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no catch-up"))
        civic[civic.indexOfFirst { it.spans(nowX(a)) } + 1].performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not started"))
        // Neither refused tap started an activity; both are answered only by a toast.
        assertNull(TestSupport.startedIntent(a))
    }

    @Test
    fun aLateReplyForTheCategoryLeftIsDropped() {
        // Replies to any request containing category_id=2 are held back one second.
        stub.setSlow("category_id=2", 1000)
        val a = open()
        a.viewModel.loadChannels("2") // as a tap on Sports does; answered a second late
        // The switch must happen after the slow request has reached the server, or there would be
        // no late reply to drop.
        TestSupport.waitFor("request") { stub.requests().any { "category_id=2" in it } }
        pick(a, 0)
        val until = System.currentTimeMillis() + 1500
        // Waits 1.5 s, past the 1 s delay, so the held reply has arrived before the assertions
        // run.
        TestSupport.waitFor("late reply") { System.currentTimeMillis() > until }
        assertEquals(listOf(101, 102, 103), a.viewModel.state.value.channels.map { it.streamId })
        assertEquals(listOf(101, 102, 103), a.viewModel.state.value.epgMap.keys.sorted())
        val names = a.findViewById<LinearLayout>(R.id.llChannelNames)
        assertEquals("Harbor News 24", (names.getChildAt(0) as TextView).text.toString())
        assertEquals(0, ShadowToast.shownToastCount()) // no error for the load that was left
    }

    @Test
    fun reloadRefetchesAfterDeletingTheCache() {
        val a = open()
        pick(a, 0)
        val before = a.viewModel.state.value.lastUpdated
        // Clears the log so only the requests caused by the reload are counted.
        stub.clearRequests()
        a.findViewById<View>(R.id.btnReloadEpg).performClick()
        TestSupport.waitFor("refreshed") { ShadowToast.getTextOfLatestToast() == "EPG refreshed" }
        waitGrid(a)
        val asked = stub.requests()
        // One channel-list request and one short-EPG request for each of the three channels show
        // that the deleted cache was not reused.
        assertEquals(1, asked.count { "get_live_streams" in it && "category_id=1" in it })
        assertEquals(3, asked.count { "get_short_epg" in it })
        val cached = runBlocking { EpgCacheManager(TestSupport.app).load("1") }!!
        // The rewritten cache file carries a newer timestamp than the grid shown before the
        // reload.
        assertTrue(cached.timestamp > before!!)
    }

    @Test
    fun cacheRules() {
        val now = System.currentTimeMillis()
        // Thirteen hours old, past the twelve-hour life of the full guide cache, so categories 2
        // and 3 count as stale while 1, one minute old, is fresh.
        val stale = now - 13 * 3_600_000L
        val show = listOf(XtreamEpgEntry(title = b64("Planted Show"), startTimestamp = now / 1000 - 600, stopTimestamp = now / 1000 + 600))
        plant("1", now - 60_000, listOf(XtreamStream("Planted One", 101)), mapOf(101 to show))
        plant("2", stale, listOf(XtreamStream("Planted Two", 201)), mapOf(201 to show))
        plant("3", stale, listOf(XtreamStream("Planted Three", 301)), mapOf(301 to show))
        val a = open()
        val vm = a.viewModel
        val seen = mutableListOf<EpgScreenState>()
        // Records every emitted state, so the short-lived cached state of category 2 can be
        // checked after the server data has replaced it.
        a.lifecycleScope.launch { vm.state.collect { seen += it } }

        // Fresh: shown from the cache, nothing fetched.
        stub.clearRequests()
        vm.loadChannels("1")
        waitGrid(a)
        // lastUpdated equals the planted timestamp, which shows the grid came from the file rather
        // than a fetch.
        assertEquals(now - 60_000, vm.state.value.lastUpdated)
        assertEquals("Planted Show", blocks(a, 0).single().text.toString())
        assertTrue(stub.requests().none { "get_live_streams" in it })

        // Stale: shown at once, then replaced by the server's channels.
        vm.loadChannels("2")
        TestSupport.waitFor("refresh") { vm.state.value.channels.map { it.streamId } == listOf(201, 202, 203) }
        // The stale cached channels were emitted first, before being replaced.
        assertTrue(seen.any { it.lastUpdated == stale && it.channels.single().name == "Planted Two" })
        assertTrue(stub.requests().any { "get_live_streams" in it && "category_id=2" in it })

        // Leaving a stale category before its refresh replies drops the reply.
        // Main-thread tasks run one at a time, so the switch comes right after the cached state:
        // the refresh for 3 is then on its way, its reply not yet taken.
        vm.loadChannels("3")
        // Runs main-thread tasks one at a time and stops as soon as category 3 is selected, so the
        // refresh is still pending; the 10 s limit keeps the loop from running forever.
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (vm.state.value.selectedCategoryId != "3" && System.currentTimeMillis() < end) {
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
        assertEquals("Planted Three", vm.state.value.channels.single().name)
        vm.loadChannels("1")
        val until = System.currentTimeMillis() + 1500
        TestSupport.waitFor("late reply") { System.currentTimeMillis() > until }
        assertEquals(listOf("Planted One"), vm.state.value.channels.map { it.name })
        // The file for category 3 still has its stale timestamp, so the dropped reply was not
        // written to the cache either.
        assertEquals(stale, runBlocking { EpgCacheManager(TestSupport.app).load("3") }!!.timestamp)
    }
}
