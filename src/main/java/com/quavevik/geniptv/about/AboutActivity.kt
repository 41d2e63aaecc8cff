package com.quavevik.geniptv.about

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quavevik.geniptv.R
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Displays the logged-in user's account information
 * (subscription status, expiry, connection limits).
 *
 * All data comes from [AboutViewModel] — this Activity
 * only handles orientation, insets, and UI state rendering.
 */
@AndroidEntryPoint
class AboutActivity : Hilt_AboutActivity() {

    private val viewModel: AboutViewModel by viewModels()

    // ── Views ────────────────────────────────────────────────────────────────
    private lateinit var progressBar: ProgressBar
    private lateinit var errorContainer: LinearLayout
    private lateinit var tvError: TextView
    private lateinit var btnRetry: Button
    private lateinit var scrollContent: ScrollView
    private lateinit var tvUsername: TextView
    private lateinit var tvStatus: TextView
    private lateinit var tvExpDate: TextView
    private lateinit var tvMaxConnections: TextView
    private lateinit var tvActiveCons: TextView

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The screen is locked to landscape, either way up, which is why the lint check is
        // suppressed.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        // Swiping shows the hidden bars only briefly, and they hide again on their own.
        insetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        setContentView(R.layout.activity_about)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        // Refresh and Retry both reload through the same ViewModel call.
        findViewById<Button>(R.id.btnRefresh).setOnClickListener { viewModel.loadUserInfo() }

        // Bind view references
        progressBar = findViewById(R.id.progressBar)
        errorContainer = findViewById(R.id.errorContainer)
        tvError = findViewById(R.id.tvError)
        btnRetry = findViewById(R.id.btnRetry)
        scrollContent = findViewById(R.id.scrollContent)
        tvUsername = findViewById(R.id.tvUsername)
        tvStatus = findViewById(R.id.tvStatus)
        tvExpDate = findViewById(R.id.tvExpDate)
        tvMaxConnections = findViewById(R.id.tvMaxConnections)
        tvActiveCons = findViewById(R.id.tvActiveCons)

        btnRetry.setOnClickListener { viewModel.loadUserInfo() }

        // Observe UI state
        // repeatOnLifecycle ensures observation starts/stops with Activity visibility
        lifecycleScope.launch {
            // This starts after every lateinit view is bound, so renderState never touches an
            // unbound view.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state -> renderState(state) }
            }
        }
    }

    // ── State rendering ──────────────────────────────────────────────────────

    private fun renderState(state: AboutUiState) {
        // Each branch sets all three containers, so exactly one of them shows whatever the
        // previous state was.
        when (state) {
            is AboutUiState.Loading -> {
                progressBar.visibility = View.VISIBLE
                scrollContent.visibility = View.GONE
                errorContainer.visibility = View.GONE
            }

            is AboutUiState.Success -> {
                progressBar.visibility = View.GONE
                errorContainer.visibility = View.GONE
                scrollContent.visibility = View.VISIBLE
                bindData(state.data)
            }

            is AboutUiState.Error -> {
                progressBar.visibility = View.GONE
                scrollContent.visibility = View.GONE
                errorContainer.visibility = View.VISIBLE
                tvError.text = state.message
            }
        }
    }

    /**
     * Maps [AboutData] fields to the corresponding views,
     * applying formatting and color coding as needed.
     */
    private fun bindData(data: AboutData) {
        tvUsername.text = data.username
        tvExpDate.text = formatExpDate(data.expDate)
        // Only maxConnections falls back to "N/A". An empty activeCons shows as blank.
        tvMaxConnections.text = data.maxConnections.ifEmpty { "N/A" }
        tvActiveCons.text = data.activeCons

        // Capitalize first letter for a polished display
        tvStatus.text = data.status.replaceFirstChar { it.uppercase() }

        // Active color for "active", expired color for anything else
        val isActive = data.status.equals("active", ignoreCase = true)
        tvStatus.setTextColor(
            getColor(if (isActive) R.color.status_active else R.color.status_expired)
        )
    }

    // ── Formatting ───────────────────────────────────────────────────────────

    /**
     * Converts a Unix epoch timestamp string (e.g. `"1735689600"`) to a
     * human-readable date (e.g. `"01 Jan 2025"`).
     * Falls back to the raw string if parsing fails.
     */
    private fun formatExpDate(raw: String): String {
        // An empty value shows "N/A" rather than the raw value.
        if (raw.isEmpty()) return "N/A"
        return try {
            // The value is read as Unix epoch seconds, so it is multiplied by 1000 for Date, which
            // expects milliseconds: "1735689600" becomes 1735689600000 ms. The shown day follows
            // the device's default time zone, so one timestamp can show different days on
            // different devices.
            val epochSeconds = raw.toLong()
            val date = Date(epochSeconds * 1000L)  // convert seconds → milliseconds
            // Locale.ENGLISH keeps month abbreviations in English whatever the device language.
            SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date)
        } catch (e: NumberFormatException) {
            raw  // fall back to raw string if it's not a number
        }
    }
}
