/*
 * Lists the stored servers and lets the user switch to one, delete one or add one. onResume
 * reloads the servers and the active id into ServerAdapter, which numbers the cards and highlights
 * the active one. A tap calls switchTo, which uses the server's first account. A long press asks
 * for confirmation and then calls delete. delete removes the server's accounts and then the
 * server. If the deleted server was the active one, it clears the stored credentials; if no
 * servers remain, it restarts the task at LoginActivity. The add label opens LoginActivity in add
 * mode.
 */
package com.quavevik.geniptv.servers

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quavevik.geniptv.R
import com.quavevik.geniptv.accounts.switchSession
import com.quavevik.geniptv.login.LoginActivity
import com.quavevik.geniptv.utils.AccountsManager
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.Server
import com.quavevik.geniptv.utils.ServersManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The stored servers: switch, delete, add.
 */
@AndroidEntryPoint
class ManageServersActivity : Hilt_ManageServersActivity() {

    /**
     * Gives the stored server list and the active server id.
     */
    @Inject
    lateinit var serversManager: ServersManager

    /**
     * Gives each server's accounts, for switching and for deleting them along with the server.
     */
    @Inject
    lateinit var accountsManager: AccountsManager

    @Inject
    lateinit var preferencesManager: PreferencesManager

    /**
     * Built at construction; it touches the injected managers only through click callbacks that
     * run after injection.
     */
    private val adapter = ServerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        setContentView(R.layout.activity_manage_servers)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvAddLabel).setOnClickListener {
            // The extra puts LoginActivity into its add mode, and onResume picks up the result
            // when this screen returns.
            startActivity(Intent(this, LoginActivity::class.java).putExtra(LoginActivity.EXTRA_ADD_MODE, true))
        }
        findViewById<RecyclerView>(R.id.rvServers).apply {
            layoutManager = LinearLayoutManager(this@ManageServersActivity)
            // The qualifier is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@ManageServersActivity.adapter
        }
    }

    // Reloaded on every return, so a server added through the login form shows up.
    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * Reads the list and the active id together, so the highlight matches the list that is shown.
     */
    private fun refresh() = adapter.submit(serversManager.getServers(), serversManager.getActiveId())

    /** Switches to [server] with its first account; a server without accounts is left as is. */
    private fun switchTo(server: Server) {
        // Uses the first account in the order getAccountsForServer returns them.
        val account = accountsManager.getAccountsForServer(server.id).firstOrNull() ?: return
        switchSession(server, account, serversManager, accountsManager, preferencesManager)
    }

    private fun confirmDelete(server: Server) {
        AlertDialog.Builder(this)
            .setTitle("Delete server")
            .setMessage("Delete ${server.name.ifEmpty { server.url }} and its accounts?")
            .setPositiveButton("Delete") { _, _ -> delete(server) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun delete(server: Server) {
        // Read before anything is deleted, so the check compares against the active id as it was.
        val wasActive = server.id == serversManager.getActiveId()
        // Accounts go first, one delete call per account, and only then the server itself.
        accountsManager.getAccountsForServer(server.id).forEach { accountsManager.delete(it.id) }
        serversManager.delete(server.id)
        lifecycleScope.launch {
            // The session ran on this server: sign it out.
            if (wasActive) {
                preferencesManager.saveCredentials("", "", "")
                // Runs only after the credentials are blanked, so the stored session is both
                // logged out and empty.
                preferencesManager.setLoggedIn(false)
            }
            if (serversManager.getServers().isEmpty()) {
                // CLEAR_TASK together with NEW_TASK clears the back stack, so Back cannot return
                // to this empty screen.
                startActivity(Intent(this@ManageServersActivity, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            } else {
                refresh()
            }
        }
    }

    /**
     * Declared inner so that its item listeners can call switchTo and confirmDelete.
     */
    private inner class ServerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<Server> = emptyList()
        private var activeId: String? = null

        fun submit(servers: List<Server>, activeId: String?) {
            items = servers
            this.activeId = activeId
            // Rebinds every row, because a switch can move the highlight between any two cards.
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        /**
         * The holder stores no view references, so each bind looks its views up again.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_server_card, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val server = items[position]
            val view = holder.itemView
            // Numbers are 1-based: position 0 shows "1".
            view.findViewById<TextView>(R.id.tvServerNumber).text = "${position + 1}"
            view.findViewById<TextView>(R.id.tvServerName).text = server.name.ifEmpty { server.url }
            view.findViewById<TextView>(R.id.tvServerValue).text = server.url
            // A chosen local logo wins over the logo URL; nologo when neither loads.
            Glide.with(view.context)
                .load(server.logoPath.ifEmpty { server.logoUrl })
                .placeholder(R.drawable.nologo)
                .error(R.drawable.nologo)
                .into(view.findViewById<ImageView>(R.id.ivServerLogo))
            // With a null activeId no card matches, and every card gets the plain background.
            view.setBackgroundResource(if (server.id == activeId) R.drawable.bg_server_card_active else R.drawable.bg_card)
            view.setOnClickListener { switchTo(server) }
            // Returning true consumes the long press, so no tap, and so no switch, follows the
            // dialog.
            view.setOnLongClickListener { confirmDelete(server); true }
        }
    }
}
