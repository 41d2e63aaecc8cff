/*
 * Shows the sizes of the data and EPG caches, clears either of them or Glide's image caches, and
 * edits how many hours the data cache is kept. The sizes load in a coroutine when the screen
 * opens. Each clear row goes through clearOnClick, which runs the given suspend action, shows a
 * toast and then reloads the sizes. The hours setting is tied to a seek bar and a text field
 * through bindRangeSetting, which writes each new value back to dataCacheManager.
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
import com.bumptech.glide.Glide
import com.quavevik.geniptv.R
import com.quavevik.geniptv.epg.EpgCacheManager
import com.quavevik.geniptv.utils.DataCacheManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Cache settings: cache sizes, clearing them, the data cache hours.
 */
@AndroidEntryPoint
class CacheSettingsActivity : Hilt_CacheSettingsActivity() {

    /**
     * Gives the data cache size, clears it, and stores the cache hours.
     */
    @Inject
    lateinit var dataCacheManager: DataCacheManager

    @Inject
    lateinit var epgCacheManager: EpgCacheManager

    /**
     * Set in onCreate before the first showSizes call, which writes to both fields.
     */
    private lateinit var tvDataCacheSize: TextView
    private lateinit var tvEpgCacheSize: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        setContentView(R.layout.activity_settings_cache)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        tvDataCacheSize = findViewById(R.id.tvDataCacheSize)
        tvEpgCacheSize = findViewById(R.id.tvEpgCacheSize)
        // Launched after both text views are bound, because showSizes writes to them.
        lifecycleScope.launch { showSizes() }

        clearOnClick(R.id.rowClearDataCache) { dataCacheManager.clearAll() }
        clearOnClick(R.id.rowClearEpgCache) { epgCacheManager.deleteAll() }
        clearOnClick(R.id.rowClearImageCache) {
            // Glide clears its memory cache on the main thread and its disk cache off it.
            Glide.get(this).clearMemory()
            // Inside withContext, a bare this is the coroutine scope, so the activity has to be
            // named.
            withContext(Dispatchers.IO) { Glide.get(this@CacheSettingsActivity).clearDiskCache() }
        }

        // 1..168 hours (a week); non-numeric text falls back to the default 24.
        bindRangeSetting(
            findViewById(R.id.seekBarDataCacheHours), findViewById(R.id.etDataCacheHours),
            1, 168, dataCacheManager.dataCacheHours, fallback = 24
        ) { dataCacheManager.dataCacheHours = it }
    }

    /**
     * Order matters: the action finishes before the toast and the size reload, so the new sizes
     * reflect the cleared cache. Each tap starts its own coroutine, so fast repeated taps can run
     * clears side by side.
     */
    private fun clearOnClick(rowId: Int, clear: suspend () -> Unit) {
        findViewById<View>(rowId).setOnClickListener {
            lifecycleScope.launch {
                clear()
                Toast.makeText(this@CacheSettingsActivity, R.string.settings_cache_cleared, Toast.LENGTH_SHORT).show()
                showSizes()
            }
        }
    }

    /**
     * Reads the data cache first and then the EPG cache, one after the other in the calling
     * coroutine.
     */
    private suspend fun showSizes() {
        tvDataCacheSize.text = cacheSizeLabel("Data cache", dataCacheManager.totalSizeBytes())
        tvEpgCacheSize.text = cacheSizeLabel("EPG cache", epgCacheManager.totalSizeBytes())
    }
}
