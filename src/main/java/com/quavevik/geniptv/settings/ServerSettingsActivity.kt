package com.quavevik.geniptv.settings

import android.os.Bundle
import com.quavevik.geniptv.R
import com.quavevik.geniptv.data.network.XtreamApiServiceFactory
import com.quavevik.geniptv.epg.EpgCacheManager
import com.quavevik.geniptv.utils.DataCacheManager
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.ServersManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Server settings: the active server and account, its logo, reload all.
 */
@AndroidEntryPoint
class ServerSettingsActivity : Hilt_ServerSettingsActivity() {

    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var epgCacheManager: EpgCacheManager

    @Inject
    lateinit var dataCacheManager: DataCacheManager

    @Inject
    lateinit var apiServiceFactory: XtreamApiServiceFactory

    @Inject
    lateinit var serversManager: ServersManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_server)
    }
}
