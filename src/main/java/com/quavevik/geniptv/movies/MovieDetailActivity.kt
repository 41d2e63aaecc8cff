package com.quavevik.geniptv.movies

import android.os.Bundle
import com.quavevik.geniptv.R
import com.quavevik.geniptv.utils.ProgressManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * One film's details, with Play.
 */
@AndroidEntryPoint
class MovieDetailActivity : Hilt_MovieDetailActivity() {

    @Inject
    lateinit var progressManager: ProgressManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_detail)
    }
}
