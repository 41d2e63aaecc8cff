/*
 * Home screen that locks landscape, hides the system bars and shows the username from
 * HomeViewModel while started. Each onResume reapplies the chosen background and replaces the menu
 * fragment only when the "menu_style" setting differs from the one shown. The fragments call
 * navigateTo with an entry index to open a section. Back goes through confirmLogout, which logs
 * out through the view model, then opens LoginActivity and closes home.
 */
package com.quavevik.geniptv

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quavevik.geniptv.about.AboutActivity
import com.quavevik.geniptv.epg.EpgActivity
import com.quavevik.geniptv.home.Carousel2MenuFragment
import com.quavevik.geniptv.home.CarouselMenuFragment
import com.quavevik.geniptv.home.CircularCarouselFragment
import com.quavevik.geniptv.home.HomeViewModel
import com.quavevik.geniptv.livetv.LiveTvActivity
import com.quavevik.geniptv.login.LoginActivity
import com.quavevik.geniptv.movies.MoviesActivity
import com.quavevik.geniptv.series.SeriesActivity
import com.quavevik.geniptv.settings.SettingsActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Home screen: shows the chosen menu fragment in fragmentContainer.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Created through the factory from Hilt_MainActivity.getDefaultViewModelProviderFactory, so
     * HomeViewModel can receive injected dependencies.
     */
    private val viewModel: HomeViewModel by viewModels()

    /** The menu style shown, so onResume swaps the fragment only when Appearance changed it. */
    private var menuStyle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        // Content draws behind the bars. The bars stay hidden, and a swipe brings them back only
        // for a moment.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        setContentView(R.layout.activity_main)

        val tvUsername = findViewById<TextView>(R.id.tvUsername)
        lifecycleScope.launch {
            // Collection stops when the activity leaves STARTED and restarts when it returns, so
            // no label updates happen while it is hidden.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.username.collect { tvUsername.text = it }
            }
        }
        // Back on home asks before logging out.
        onBackPressedDispatcher.addCallback(this) { confirmLogout() }
    }

    override fun onResume() {
        super.onResume()
        // Runs before the early return below, so a background changed in Appearance applies even
        // when the menu style did not change.
        applyAppBackground()
        val settings = getSharedPreferences("settings", MODE_PRIVATE)
        val style = settings.getString("menu_style", "carousel") ?: "carousel"
        // On the first resume menuStyle is null, so a fragment is always built. When the stored
        // style is still "carousel" after returning from another screen, the method stops here and
        // the current fragment is kept.
        if (style == menuStyle) return
        menuStyle = style
        // Any unrecognised stored value falls through to CarouselMenuFragment.
        val fragment = when (style) {
            "carousel2" -> Carousel2MenuFragment()
            "circular_carousel" -> CircularCarouselFragment()
            else -> CarouselMenuFragment()
        }
        // commitNow applies the replacement synchronously, before onResume returns.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commitNow()
    }

    /**
     * Called by the menu fragments with the index of the chosen entry of menuItems().
     */
    fun navigateTo(index: Int) {
        // The order must match the fragments' entries: index 0 opens LiveTvActivity and index 5
        // opens AboutActivity. An index such as 6 or -1 gives null from getOrNull, and nothing is
        // started.
        val target = listOf(
            LiveTvActivity::class.java, EpgActivity::class.java, MoviesActivity::class.java,
            SeriesActivity::class.java, SettingsActivity::class.java, AboutActivity::class.java
        ).getOrNull(index) ?: return
        startActivity(Intent(this, target))
    }

    /** The background chosen in Appearance, as the content browsers read it. */
    private fun applyAppBackground() {
        // The background goes on the parent of the fragment container, so it shows behind
        // whichever menu fragment is there.
        val root = findViewById<View>(R.id.fragmentContainer).parent as View
        val bgName = getSharedPreferences("settings", MODE_PRIVATE)
            .getString("selected_background", "default") ?: "default"
        // getIdentifier returns 0 when no drawable has that name. A stale or unknown name
        // therefore ends in the same solid colour as "default".
        val resId = if (bgName == "default") 0 else resources.getIdentifier(bgName, "drawable", packageName)
        if (resId != 0) root.setBackgroundResource(resId) else root.setBackgroundColor(Color.parseColor("#141414"))
    }

    private fun confirmLogout() {
        AlertDialog.Builder(this)
            .setTitle(R.string.settings_logout)
            .setMessage("Log out of this account?")
            .setPositiveButton(R.string.settings_logout) { _, _ ->
                lifecycleScope.launch {
                    // Runs inside the coroutine, so LoginActivity opens only after logout has
                    // finished. finish() then removes home from the back stack.
                    viewModel.logout()
                    startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                    finish()
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
