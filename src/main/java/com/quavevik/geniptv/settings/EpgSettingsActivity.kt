/*
 * Shows the EPG cache size, clears that cache, and edits the number of EPG future days. The size
 * label is filled in a coroutine when the screen opens and again after each clear, which deletes
 * before it measures. The days value is tied to a seek bar and a text field through
 * bindRangeSetting, which stores every change in progressManager.
 */
package com.quavevik.geniptv.settings

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.quavevik.geniptv.R
import com.quavevik.geniptv.epg.EpgCacheManager
import com.quavevik.geniptv.utils.ProgressManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * EPG settings: the EPG cache and the EPG future days.
 */
@AndroidEntryPoint
class EpgSettingsActivity : Hilt_EpgSettingsActivity() {

    /**
     * Holds the epgFutureDays value that this screen reads and writes.
     */
    @Inject
    lateinit var progressManager: ProgressManager

    @Inject
    lateinit var epgCacheManager: EpgCacheManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        setContentView(R.layout.activity_settings_epg)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }

        // A local, captured by both the first load and the clear handler, so no field is needed.
        val tvSize = findViewById<TextView>(R.id.tvEpgCacheSize)
        lifecycleScope.launch { tvSize.text = cacheSizeLabel("EPG cache", epgCacheManager.totalSizeBytes()) }

        findViewById<View>(R.id.rowClearEpgCache).setOnClickListener {
            // Each tap starts a coroutine on lifecycleScope, so work not yet finished stops when
            // the activity is destroyed.
            lifecycleScope.launch {
                epgCacheManager.deleteAll()
                Toast.makeText(this@EpgSettingsActivity, R.string.settings_cache_cleared, Toast.LENGTH_SHORT).show()
                // Measured after deleteAll returns, so the label shows the size that is left after
                // the clear.
                tvSize.text = cacheSizeLabel("EPG cache", epgCacheManager.totalSizeBytes())
            }
        }

        // 1..14 days, 7 when the typed text is no number, as on the playback screen.
        bindRangeSetting(
            findViewById(R.id.seekBarEpgFutureDays), findViewById(R.id.etEpgFutureDays),
            1, 14, progressManager.epgFutureDays, fallback = 7
        ) { progressManager.epgFutureDays = it }
    }
}
