package com.quavevik.geniptv.settings

import android.os.Bundle
import com.quavevik.geniptv.R
import com.quavevik.geniptv.epg.EpgCacheManager
import com.quavevik.geniptv.utils.DataCacheManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Cache settings: cache sizes, clearing them, the data cache hours.
 */
@AndroidEntryPoint
class CacheSettingsActivity : Hilt_CacheSettingsActivity() {

    @Inject
    lateinit var dataCacheManager: DataCacheManager

    @Inject
    lateinit var epgCacheManager: EpgCacheManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_cache)
    }
}
