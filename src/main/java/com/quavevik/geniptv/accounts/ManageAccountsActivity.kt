package com.quavevik.geniptv.accounts

import android.os.Bundle
import com.quavevik.geniptv.R
import com.quavevik.geniptv.utils.AccountsManager
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.ServersManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The accounts of the active server: switch, delete, add.
 */
@AndroidEntryPoint
class ManageAccountsActivity : Hilt_ManageAccountsActivity() {

    @Inject
    lateinit var serversManager: ServersManager

    @Inject
    lateinit var accountsManager: AccountsManager

    @Inject
    lateinit var preferencesManager: PreferencesManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_accounts)
    }
}
