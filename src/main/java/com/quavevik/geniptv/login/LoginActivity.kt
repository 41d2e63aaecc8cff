package com.quavevik.geniptv.login

import android.os.Bundle
import com.quavevik.geniptv.R
import com.quavevik.geniptv.utils.AccountsManager
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.ServersManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Login form: server URL, username and password; also opened in add mode from account and
 * server management.
 */
@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {

    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var serversManager: ServersManager

    @Inject
    lateinit var accountsManager: AccountsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }
}
