package com.quavevik.geniptv.movies

import android.os.Bundle
import com.quavevik.geniptv.R
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.ProgressManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Movies: categories and their films with watch progress.
 */
@AndroidEntryPoint
class MoviesActivity : Hilt_MoviesActivity() {

    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var progressManager: ProgressManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_browser)
    }
}
