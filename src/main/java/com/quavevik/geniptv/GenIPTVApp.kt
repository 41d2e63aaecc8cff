/*
 * Application subclass that, at startup, turns the profiles returned by migrateFromV1 into stored
 * accounts and makes the account that belongs to the active server the active account.
 */
package com.quavevik.geniptv

import com.quavevik.geniptv.utils.AccountsManager
import com.quavevik.geniptv.utils.ServersManager
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/**
 * Hilt root: Hilt_GenIPTVApp builds the singleton component and injects these fields in onCreate.
 */
@HiltAndroidApp
class GenIPTVApp : Hilt_GenIPTVApp() {

    @Inject
    lateinit var serversManager: ServersManager

    @Inject
    lateinit var accountsManager: AccountsManager

    override fun onCreate() {
        // super.onCreate must run first because Hilt_GenIPTVApp.onCreate injects both managers,
        // and reading a lateinit field before that throws.
        super.onCreate()
        // The migration saves the old profiles as servers and the active one; their accounts are
        // kept here, the active server's account made active.
        val accounts = serversManager.migrateFromV1().map { accountsManager.addOrUpdate(it) }
        // If no migrated account has the active server's id, or nothing was migrated, the active
        // account is left unchanged.
        accounts.firstOrNull { it.serverId == serversManager.getActiveId() }
            ?.let { accountsManager.setActiveId(it.id) }
    }
}
