/*
 * Shows the active server's accounts in a five-column grid, lets the user switch to one, delete
 * one after confirmation, or add one through LoginActivity in add mode. The list is reloaded from
 * AccountsManager on every resume and after each delete. switchSession, an internal extension on
 * AppCompatActivity, marks the server and account active, stores the credentials and the logged-in
 * flag, clears the cached lists and EPG, and restarts MainActivity in a new task.
 */
package com.quavevik.geniptv.accounts

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavevik.geniptv.MainActivity
import com.quavevik.geniptv.R
import com.quavevik.geniptv.epg.EpgCacheManager
import com.quavevik.geniptv.login.LoginActivity
import com.quavevik.geniptv.utils.Account
import com.quavevik.geniptv.utils.AccountsManager
import com.quavevik.geniptv.utils.DataCacheManager
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.Server
import com.quavevik.geniptv.utils.ServersManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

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

    /**
     * Built at construction, but the callbacks are method references that only read the injected
     * managers when clicked, after injection has happened.
     */
    private val adapter = ManageAccountsAdapter(::switchTo, ::confirmDelete) {
        // Add mode: the login form shows even though a session exists.
        startActivity(Intent(this, LoginActivity::class.java).putExtra(LoginActivity.EXTRA_ADD_MODE, true))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        setContentView(R.layout.activity_manage_accounts)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rvAccounts).apply {
            // Five accounts per row, plus the add entry the adapter provides.
            layoutManager = GridLayoutManager(this@ManageAccountsActivity, 5)
            adapter = this@ManageAccountsActivity.adapter
        }
    }

    // Reloaded on every return, so an account added through the login form shows up.
    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun refresh() {
        // The active account id is passed alongside, so the adapter can mark the account currently
        // in use.
        adapter.submit(accountsManager.getAccountsForServer(serversManager.getActiveId() ?: ""), accountsManager.getActiveId())
    }

    private fun switchTo(account: Account) {
        // With no active server, a tap on an account does nothing.
        val server = serversManager.getActiveServer() ?: return
        switchSession(server, account, serversManager, accountsManager, preferencesManager)
    }

    private fun confirmDelete(account: Account) {
        AlertDialog.Builder(this)
            .setTitle("Delete account")
            .setMessage("Delete ${account.username}?")
            .setPositiveButton("Delete") { _, _ ->
                accountsManager.delete(account.id)
                // Re-reads the list from AccountsManager, so the deleted account disappears from
                // the grid.
                refresh()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}

/**
 * Makes [account] on [server] the session (both active, its credentials stored, logged in), drops
 * the previous session's cached lists and EPG, and opens home in a new task.
 */
internal fun AppCompatActivity.switchSession(
    server: Server, account: Account,
    serversManager: ServersManager, accountsManager: AccountsManager, preferencesManager: PreferencesManager
) {
    // The active ids are set synchronously, before the coroutine. The credential and cache work
    // below runs later.
    serversManager.setActiveId(server.id)
    accountsManager.setActiveId(account.id)
    // Runs in the caller's lifecycleScope, so it is cancelled if that activity is destroyed before
    // it finishes.
    lifecycleScope.launch {
        // Credentials and the logged-in flag are saved before the caches are cleared and home
        // starts, so the new MainActivity reads the new session.
        preferencesManager.saveCredentials(server.url, account.username, account.password)
        preferencesManager.setLoggedIn(true)
        // Lists and EPG of the previous account would otherwise show under the new one.
        DataCacheManager(applicationContext).clearAll()
        EpgCacheManager(applicationContext).deleteAll()
        // CLEAR_TASK with NEW_TASK removes every activity of the current task, this one and the
        // old home included, so Back cannot return to the previous session.
        startActivity(Intent(this@switchSession, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
