/*
 * Shows and edits the active server's settings in a full-screen landscape screen. One coroutine
 * reads the active server once to fill the server line and logo field. A second coroutine collects
 * the stored account status and expiry while the screen is started, so a reload that saves new
 * account info redraws them. Saving a logo writes both the preference and the active server
 * record. Reload all clears both caches and re-authenticates with the stored credentials.
 */
package com.quavevik.geniptv.settings

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.quavevik.geniptv.R
import com.quavevik.geniptv.accounts.ManageAccountsActivity
import com.quavevik.geniptv.data.network.XtreamApiServiceFactory
import com.quavevik.geniptv.epg.EpgCacheManager
import com.quavevik.geniptv.servers.ManageServersActivity
import com.quavevik.geniptv.utils.DataCacheManager
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.ServersManager
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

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
        // Locks the screen to landscape, draws behind the system bars and hides them, and a swipe
        // shows them briefly.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        setContentView(R.layout.activity_settings_server)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        val tvServer = findViewById<TextView>(R.id.tvServerValue)
        val tvStatus = findViewById<TextView>(R.id.tvAccountStatus)
        val tvExpDate = findViewById<TextView>(R.id.tvExpDate)
        val etLogoUrl = findViewById<EditText>(R.id.etLogoUrl)

        lifecycleScope.launch {
            val server = serversManager.getActiveServer()
            tvServer.text = server?.let { "${it.name}  ${it.url}".trim() }
                ?: preferencesManager.getCredentials().first
            // The active server's own logo first, else the one saved last.
            val logo = server?.logoUrl?.ifEmpty { null } ?: preferencesManager.getServerLogo().first
            etLogoUrl.setText(logo)
            showLogo(logo)
        }

        // The stored account info, refreshed whenever reload all saves a new one.
        lifecycleScope.launch {
            // Collection stops when the screen leaves STARTED and restarts on return, so it
            // resumes from the latest stored values.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine emits nothing until both flows have a value, then emits again on each
                // change of either.
                preferencesManager.userStatus.combine(preferencesManager.expDate) { s, e -> s to e }
                    .collect { (status, exp) ->
                        tvStatus.text = "Status: ${status.replaceFirstChar { it.uppercase() }.ifEmpty { "N/A" }}"
                        val active = status.equals("active", ignoreCase = true)
                        // Any status other than "active" in any case, including an empty one, gets
                        // the expired colour.
                        tvStatus.setTextColor(getColor(if (active) R.color.status_active else R.color.status_expired))
                        // exp_date is Unix seconds; anything else is shown as it is.
                        val date = exp.toLongOrNull()?.let {
                            // Seconds are multiplied by 1000L to get the milliseconds Date needs.
                            // A non-numeric value such as "Unlimited" yields null here and is
                            // shown unchanged.
                            SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(Date(it * 1000L))
                        }
                        tvExpDate.text = "Expires: ${date ?: exp.ifEmpty { "N/A" }}"
                    }
            }
        }

        findViewById<View>(R.id.btnChooseLogo).setOnClickListener {
            // The trimmed text is saved as it is, so an empty field stores an empty logo and shows
            // the nologo image.
            val url = etLogoUrl.text.toString().trim()
            lifecycleScope.launch {
                // No local copy of the logo is kept, so its path is empty.
                preferencesManager.saveServerLogo(url, "")
                // With no active server, only the preference is updated.
                serversManager.getActiveServer()?.let { serversManager.addOrUpdate(it.copy(logoUrl = url)) }
                showLogo(url)
                Toast.makeText(this@ServerSettingsActivity, "Logo saved", Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<View>(R.id.rowManageServers).setOnClickListener {
            startActivity(Intent(this, ManageServersActivity::class.java))
        }
        findViewById<View>(R.id.rowManageAccounts).setOnClickListener {
            startActivity(Intent(this, ManageAccountsActivity::class.java))
        }

        findViewById<View>(R.id.btnReloadAll).setOnClickListener { reloadAll() }
    }

    private fun showLogo(url: String) {
        // An empty URL is turned into a null model so Glide shows the nologo drawable instead of
        // attempting a load.
        Glide.with(this).load(url.ifEmpty { null })
            .placeholder(R.drawable.nologo).error(R.drawable.nologo).into(findViewById<ImageView>(R.id.ivServerLogo))
    }

    /** Empties the data and EPG caches, then asks the server for the account again. */
    private fun reloadAll() {
        lifecycleScope.launch {
            // The caches are cleared before authenticating, so they stay empty even when the
            // request fails or is rejected.
            dataCacheManager.clearAll()
            epgCacheManager.deleteAll()
            val (url, user, pass) = preferencesManager.getCredentials()
            val message = try {
                val info = apiServiceFactory.create(url).authenticate(user, pass).userInfo
                // auth 1 means the server accepted the credentials. Saving the info makes the
                // status and expiry flows above emit, which redraws those lines. A missing expiry
                // or connection count is stored as empty text.
                if (info.auth == 1) {
                    preferencesManager.saveAccountInfo(info.status, info.expDate ?: "", info.maxConnections ?: "")
                    "Reloaded: account ${info.status}"
                } else {
                    "The server rejected the account"
                }
            } catch (e: Exception) {
                "Reload failed: ${e.message}"
            }
            Toast.makeText(this@ServerSettingsActivity, message, Toast.LENGTH_SHORT).show()
        }
    }
}
