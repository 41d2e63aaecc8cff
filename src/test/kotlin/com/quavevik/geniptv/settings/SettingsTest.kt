/*
 * Robolectric tests that drive the settings hub and its six screens against a local
 * XtreamStubServer and check what each screen stores, shows and reports. Before each test, setUp
 * starts a fresh server and signs the app in to it, and tearDown stops it afterwards, so no state
 * on the server side passes from one test to the next. Each test opens a screen through open,
 * clicks or edits its views, then checks preferences, managers, toasts, dialogs or the data cache.
 * Work that finishes in the background is awaited with TestSupport.waitFor rather than asserted at
 * once.
 */
package com.quavevik.geniptv.settings

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.quavevik.geniptv.R
import com.quavevik.geniptv.TestSupport
import com.quavevik.geniptv.series.SeriesActivity
import com.quavevik.geniptv.stub.XtreamStubServer
import com.quavevik.geniptv.utils.DataCacheManager
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Set in setUp before every test and read by tests that need the server's URL; lateinit
     * because JUnit builds the class before setUp runs.
     */
    private lateinit var stub: XtreamStubServer

    @Before fun setUp() {
        // The server must be running before signIn, which is handed this instance to sign in
        // against.
        stub = TestSupport.startStub()
        TestSupport.signIn(stub)
    }

    /**
     * Stops this test's server; the next setUp starts a new one on its own port.
     */
    @After fun tearDown() = stub.stop()

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so its
     * views exist and their listeners are attached before a test clicks them.
     */
    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    @Test fun hubRowsOpenTheSixScreens() {
        val hub = open(SettingsActivity::class.java)
        // Each row id is paired with the screen class its click must start; About is last on
        // purpose, because the checks after the loop run on the final screen built.
        val rows = listOf(
            R.id.rowServer to ServerSettingsActivity::class.java, R.id.rowAppearance to AppearanceSettingsActivity::class.java,
            R.id.rowPlayback to PlaybackSettingsActivity::class.java, R.id.rowEpg to EpgSettingsActivity::class.java,
            R.id.rowCache to CacheSettingsActivity::class.java, R.id.rowAbout to AboutSettingsActivity::class.java
        )
        // Keeps the last screen built, so after the loop it is the About screen.
        var screen: Activity? = null
        for ((row, cls) in rows) {
            hub.findViewById<View>(row).performClick()
            // The intent the hub asked to start after the click; the !! fails the test if nothing
            // was started.
            val intent = TestSupport.startedIntent(hub)!!
            assertEquals(cls.name, intent.component!!.className)
            // The pairs only share a common supertype of the six classes, so the cast gives
            // buildActivity the Class<Activity> it needs; the screen is built from the hub's own
            // intent so it gets the same extras.
            @Suppress("UNCHECKED_CAST")
            screen = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
            assertNotNull(screen.findViewById<View>(R.id.btnBack))
        }
        // The last one is About: its version and the changelog from assets.
        assertTrue(screen!!.findViewById<TextView>(R.id.tvVersionValue).text.isNotEmpty())
        screen.findViewById<View>(R.id.rowChangelog).performClick()
        // The changelog opens as an AlertDialog whose text sits in the platform message view.
        val changelog = ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(android.R.id.message).text
        // The text read is passed as the assertion message, so a failure shows what the dialog
        // actually held.
        assertTrue(changelog.toString(), changelog.startsWith("Version 1.0"))
    }

    @Test fun playbackChangesAreStored() {
        val a = open(PlaybackSettingsActivity::class.java)
        a.findViewById<Spinner>(R.id.spinnerSkipDuration).setSelection(0)
        // The Spinner delivers its item-selected callback through the main looper, so the looper
        // is drained before the stored value is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Spinner position 0 is expected to store 10 seconds.
        assertEquals(10, a.progressManager.skipDurationSeconds)
        // One click toggles the switch, so this expects watch progress to start enabled.
        a.findViewById<SwitchMaterial>(R.id.switchWatchProgress).performClick()
        assertFalse(a.progressManager.isWatchProgressEnabled)
        val et = a.findViewById<EditText>(R.id.etCatchupHours)
        // 500 lies above the allowed 1 to 168 range, so the value is clamped to 168 and a toast
        // names the range.
        et.setText("500")
        // Fires the field's editor-action listener as pressing Done on the keyboard would; setText
        // alone does not store the value.
        et.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(168, a.progressManager.catchupHours)
        // The SeekBar runs from 0 and stands one below the hour count: 168 hours gives progress
        // 167.
        assertEquals(167, a.findViewById<SeekBar>(R.id.seekBarCatchupHours).progress)
        assertEquals("Value must be between 1 and 168", ShadowToast.getTextOfLatestToast())
    }

    @Test fun backgroundChoiceReachesSeriesBrowser() {
        val a = open(AppearanceSettingsActivity::class.java)
        a.findViewById<View>(R.id.rowBackground).performClick()
        // Depth-first search that returns the view itself if it is a RecyclerView, otherwise the
        // first match among its children, or null if there is none.
        fun find(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it) }
        val rv = find(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // RecyclerView only returns view holders it has laid out, so measuring and laying it out
        // at 1920 by 1080 binds the rows; without this the lookup at position 4 gives null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1920, 1080)
        rv.findViewHolderForAdapterPosition(4)!!.itemView.performClick() // "bg2"
        assertEquals("Bg2", a.findViewById<TextView>(R.id.tvBackgroundValue).text)

        // Opening a different screen afterwards shows that the choice was stored where other
        // screens read it, not only shown in the label.
        val series = open(SeriesActivity::class.java)
        val root = series.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // The shadow records the resource id the root's background drawable was created from,
        // which identifies the image that was applied.
        assertEquals(R.drawable.bg2, shadowOf(root.background).createdFromResId)
    }

    @Test fun clearingDataCacheEmptiesItAndShowsZero() {
        // Even an empty category list writes a cache entry, so the size shown next is above zero.
        runBlocking { DataCacheManager(TestSupport.app).saveCategories("live_categories", emptyList()) }
        val a = open(CacheSettingsActivity::class.java)
        val size = a.findViewById<TextView>(R.id.tvDataCacheSize)
        // The size is filled in after the screen opens, so the test waits for the label instead of
        // reading it at once.
        TestSupport.waitFor("size shown") { size.text.isNotEmpty() }
        assertFalse(size.text.toString(), size.text.endsWith(": 0 B"))
        a.findViewById<View>(R.id.rowClearDataCache).performClick()
        TestSupport.waitFor("cache cleared") { size.text == "Data cache: 0 B" }
        // Checks the stored cache as well as the label, so a label that was only reset without
        // clearing the cache would fail.
        assertEquals(0L, runBlocking { a.dataCacheManager.totalSizeBytes() })
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast())
    }

    @Test fun serverLogoSavedAndReloadRefreshesAccount() {
        // Seeding "Expired" lets the test tell the stored status shown at first from the "Active"
        // one that comes back after the reload.
        runBlocking { TestSupport.prefs.saveAccountInfo("Expired", "", "") }
        val a = open(ServerSettingsActivity::class.java)
        val status = a.findViewById<TextView>(R.id.tvAccountStatus)
        TestSupport.waitFor("stored status") { status.text == "Status: Expired" }
        assertTrue(a.findViewById<TextView>(R.id.tvServerValue).text.contains(stub.url()))

        // The logo URL points at the local server, so the request made for it stays on the
        // machine.
        val logo = stub.url() + "/logo.png"
        a.findViewById<EditText>(R.id.etLogoUrl).setText(logo)
        a.findViewById<View>(R.id.btnChooseLogo).performClick()
        TestSupport.waitFor("logo saved") { ShadowToast.getTextOfLatestToast() == "Logo saved" }
        assertEquals(logo, runBlocking { TestSupport.prefs.getServerLogo() }.first)
        // The logo is stored in two places, the preferences and the active server's record, and
        // both are checked.
        assertEquals(logo, TestSupport.app.serversManager.getActiveServer()!!.logoUrl)

        // Seeds the data cache so that the zero size checked at the end shows the reload cleared
        // it.
        runBlocking { a.dataCacheManager.saveCategories("live_categories", emptyList()) }
        a.findViewById<View>(R.id.btnReloadAll).performClick()
        // The reload fetches the account from the server, and its answer replaces the seeded
        // Expired status both on screen and in the preferences.
        TestSupport.waitFor("status refreshed") { status.text == "Status: Active" }
        assertEquals("Active", runBlocking { TestSupport.prefs.userStatus.first() })
        assertEquals(0L, runBlocking { a.dataCacheManager.totalSizeBytes() })
    }

    /** Entries older than dataCacheHours read as null; the rest, even from a clock ahead, are valid. */
    @Test fun dataCacheExpiryRules(): Unit = runBlocking {
        // Files are written straight into cacheDir/data as <key>.json, with a timestamp in
        // milliseconds and a dataJson body, so each entry's age can be set without waiting.
        val cache = DataCacheManager(TestSupport.app)
        val dir = File(TestSupport.app.cacheDir, "data").apply { mkdirs() }
        // The age is subtracted in milliseconds: 25 hours gives now minus 90,000,000, and -1 gives
        // a timestamp one hour ahead of now.
        fun aged(key: String, ageHours: Int) = File(dir, "$key.json")
            .writeText("""{"timestamp":${System.currentTimeMillis() - ageHours * 3_600_000L},"dataJson":"[]"}""")
        cache.saveCategories("fresh", emptyList())
        // With the default limit, an entry 23 hours old still loads and one 25 hours old does not;
        // the entry dated one hour ahead must still load.
        aged("young", 23); aged("old", 25); aged("future", -1)
        // Every load method reads the same file format, so any key can be read back through any of
        // them.
        assertNotNull(cache.loadCategories("fresh"))
        assertNotNull(cache.loadStreams("young"))
        assertNull(cache.loadVodStreams("old"))
        assertNotNull(cache.loadSeries("future"))
        assertNull(cache.loadCategories("missing"))
        cache.dataCacheHours = 48
        // Raising the limit to 48 hours makes the 25-hour entry load again, so the earlier null
        // read did not delete it; age is judged each time the entry is read.
        assertNotNull(cache.loadVodStreams("old"))
        cache.dataCacheHours = 0
        // A limit of 0 hours expires even the entry saved a moment ago.
        assertNull(cache.loadCategories("fresh"))
    }
}
