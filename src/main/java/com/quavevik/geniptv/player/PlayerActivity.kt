package com.quavevik.geniptv.player

import android.os.Bundle
import com.quavevik.geniptv.R
import com.quavevik.geniptv.data.network.XtreamApiServiceFactory
import com.quavevik.geniptv.utils.FavoritesManager
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.ProgressManager
import dagger.hilt.android.AndroidEntryPoint
import okhttp3.OkHttpClient
import javax.inject.Inject

/**
 * Plays the current entry of PlayerQueue.
 */
@AndroidEntryPoint
class PlayerActivity : Hilt_PlayerActivity() {

    @Inject
    lateinit var okHttpClient: OkHttpClient

    @Inject
    lateinit var favoritesManager: FavoritesManager

    @Inject
    lateinit var progressManager: ProgressManager

    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var apiServiceFactory: XtreamApiServiceFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
    }
}
