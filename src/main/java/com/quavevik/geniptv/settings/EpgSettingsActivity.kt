package com.quavevik.geniptv.settings

import android.os.Bundle
import com.quavevik.geniptv.R
import com.quavevik.geniptv.epg.EpgCacheManager
import com.quavevik.geniptv.utils.ProgressManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * EPG settings: the EPG cache and the EPG future days.
 */
@AndroidEntryPoint
class EpgSettingsActivity : Hilt_EpgSettingsActivity() {

    @Inject
    lateinit var progressManager: ProgressManager

    @Inject
    lateinit var epgCacheManager: EpgCacheManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_epg)
    }
}
