package com.quavevik.geniptv.servers

import android.os.Bundle
import com.quavevik.geniptv.R
import com.quavevik.geniptv.utils.AccountsManager
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.ServersManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The stored servers: switch, delete, add.
 */
@AndroidEntryPoint
class ManageServersActivity : Hilt_ManageServersActivity() {

    @Inject
    lateinit var serversManager: ServersManager

    @Inject
    lateinit var accountsManager: AccountsManager

    @Inject
    lateinit var preferencesManager: PreferencesManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_servers)
    }
}
