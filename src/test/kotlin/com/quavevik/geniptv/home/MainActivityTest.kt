/*
 * Tests the home screen: which menu fragment each saved style shows, that every card opens its
 * section, turning the circular ring by swipes, and logging out from the back button. The style is
 * written to the "settings" preferences before the activity is resumed or built, and the main
 * looper is advanced by a second so scrolls and turns can finish before views are read. Started
 * activities are read from Robolectric's record of intents, one for each tap.
 */
package com.quavevik.geniptv.home

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.quavevik.geniptv.MainActivity
import com.quavevik.geniptv.R
import com.quavevik.geniptv.TestSupport
import com.quavevik.geniptv.about.AboutActivity
import com.quavevik.geniptv.epg.EpgActivity
import com.quavevik.geniptv.livetv.LiveTvActivity
import com.quavevik.geniptv.login.LoginActivity
import com.quavevik.geniptv.movies.MoviesActivity
import com.quavevik.geniptv.series.SeriesActivity
import com.quavevik.geniptv.settings.SettingsActivity
import com.quavevik.geniptv.stub.XtreamStubServer
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var stub: XtreamStubServer
    /**
     * Pairs each menu_style value with the fragment class the home screen must host for it.
     */
    private val styles = listOf(
        "carousel" to CarouselMenuFragment::class.java,
        "carousel2" to Carousel2MenuFragment::class.java,
        "circular_carousel" to CircularCarouselFragment::class.java
    )

    @Before fun setUp() { stub = TestSupport.startStub(); TestSupport.signIn(stub) }
    @After fun tearDown() { stub.stop() }

    /**
     * commit() writes at once, so the value is already stored when the activity next reads it.
     */
    private fun setStyle(style: String) = TestSupport.app.getSharedPreferences("settings", Context.MODE_PRIVATE)
        .edit().putString("menu_style", style).commit()

    /**
     * Moves the main looper's clock on by one second and runs everything due, letting animations
     * and scrolls finish.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun eachMenuStyleShowsItsFragmentAndAChangeSwapsIt() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = controller.get()
        for ((style, fragment) in styles) {
            // Coming back from Appearance settings with another style.
            setStyle(style)
            // Pausing and resuming the same instance makes it read the style again, as when
            // returning from settings.
            controller.pause().resume()
            assertEquals(fragment, home.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.javaClass)
        }
    }

    @Test
    fun tapOnCentredCardOpensItsSection() {
        // Expected sections in card order, starting from the card shown first.
        val targets = listOf(LiveTvActivity::class.java, EpgActivity::class.java, MoviesActivity::class.java,
            SeriesActivity::class.java, SettingsActivity::class.java, AboutActivity::class.java)
        for ((style, _) in styles) {
            setStyle(style)
            val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            idle()
            for (i in targets.indices) {
                when (style) {
                    "carousel" -> {
                        val rv = home.findViewById<RecyclerView>(R.id.rvCarousel)
                        // startPosition is the adapter position shown first; the i-th section's
                        // card lies i positions further on.
                        val pos = (rv.adapter as CoverFlowAdapter).startPosition + i
                        val width = rv.getChildAt(0).width
                        (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(pos, (rv.width - width) / 2)
                        idle()
                        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
                    }
                    "carousel2" -> {
                        val pager = home.findViewById<ViewPager2>(R.id.viewPager2)
                        val pos = (pager.adapter as Carousel2PagerAdapter).startPosition + i
                        // false jumps straight to the page without animating.
                        pager.setCurrentItem(pos, false)
                        idle()
                        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
                    }
                    else -> {
                        // A side card is first turned to the front, then the front card is tapped.
                        val card = home.findViewById<CircularCarouselView>(R.id.circularCarouselView).getChildAt(i)
                        // Card 0 starts at the front and opens on a single tap.
                        if (i > 0) { card.performClick(); idle() }
                        card.performClick()
                    }
                }
                // nextStartedActivity takes the intent out of the record, so each loop step sees
                // only the start caused by its own tap.
                assertEquals("$style #$i", targets[i].name, shadowOf(home).nextStartedActivity?.component?.className)
            }
        }
    }

    @Test
    fun aSecondSwipeDuringTheTurnTurnsTheRingOneCardFurther() {
        setStyle("circular_carousel")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val ring = home.findViewById<CircularCarouselView>(R.id.circularCarouselView)
        // Two right-to-left swipes of 300 px are sent back to back with no idle between them, so
        // the second arrives while the first turn is still running.
        repeat(2) {
            for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f)) {
                // Down time and event time are 0, y stays at 5, and the meta state is 0.
                ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5f, 0))
            }
        }
        idle()
        // Movies, two cards on from Live TV, is now the front card: a tap opens it.
        ring.getChildAt(2).performClick()
        assertEquals(MoviesActivity::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)
    }

    @Test
    fun backConfirmsLogoutClearsCredentialsAndOpensLogin() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the signed-in user name is shown, so the account has loaded before logout is
        // tried.
        TestSupport.waitFor("username") { home.findViewById<TextView>(R.id.tvUsername).text.toString() == "demo" }
        // Back opens a confirmation dialog instead of leaving; its positive button confirms
        // logout.
        home.onBackPressedDispatcher.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var started: Intent? = null
        TestSupport.waitFor("login") { started = started ?: TestSupport.startedIntent(home); started != null }
        assertEquals(LoginActivity::class.java.name, started!!.component!!.className)
        assertTrue(home.isFinishing)
        runBlocking {
            // Logout leaves all three stored credentials as empty strings and the logged-in flag
            // false.
            assertEquals(Triple("", "", ""), TestSupport.prefs.getCredentials())
            assertFalse(TestSupport.prefs.isLoggedIn.first())
        }
    }
}
