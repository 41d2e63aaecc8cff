package com.quavevik.geniptv.livetv

import android.os.Bundle
import com.quavevik.geniptv.R
import com.quavevik.geniptv.utils.PreferencesManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Live TV: categories and their channels with the programme airing now.
 */
@AndroidEntryPoint
class LiveTvActivity : Hilt_LiveTvActivity() {

    @Inject
    lateinit var preferencesManager: PreferencesManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_browser)
    }
}
