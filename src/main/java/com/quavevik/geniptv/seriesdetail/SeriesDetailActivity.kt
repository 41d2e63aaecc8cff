package com.quavevik.geniptv.seriesdetail

import android.os.Bundle
import com.quavevik.geniptv.R
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.ProgressManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * One series' details, its seasons and episodes.
 */
@AndroidEntryPoint
class SeriesDetailActivity : Hilt_SeriesDetailActivity() {

    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var progressManager: ProgressManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_detail)
    }
}
