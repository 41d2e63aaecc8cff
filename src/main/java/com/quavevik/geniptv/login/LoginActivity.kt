/*
 * Runs the login screen: it sends the form's credentials to LoginViewModel, renders the
 * ViewModel's uiState, and on Success records the server and account before opening MainActivity.
 * render maps each state to visibility only, leaving the choice of form, progress, error or
 * success to the ViewModel. The submitted triple and helpLogoUrl carry form input from the click
 * handlers to onLoggedIn. A help code, looked up in DomainConfig, fills in the server URL and
 * shows that code's logo, and the logo is later stored with the server.
 */
package com.quavevik.geniptv.login

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.quavevik.geniptv.MainActivity
import com.quavevik.geniptv.R
import com.quavevik.geniptv.utils.Account
import com.quavevik.geniptv.utils.AccountsManager
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.Server
import com.quavevik.geniptv.utils.ServersManager
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Login form: server URL, username and password; also opened in add mode from account and
 * server management.
 */
@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {

    companion object {
        /** Boolean extra: add an account from account/server management, even when logged in. */
        const val EXTRA_ADD_MODE = "extra_add_mode"
    }

    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var serversManager: ServersManager

    @Inject
    lateinit var accountsManager: AccountsManager

    private val viewModel: LoginViewModel by viewModels()
    private lateinit var progressBar: ProgressBar
    private lateinit var scrollViewForm: View
    private lateinit var etServerUrl: EditText
    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var tvError: TextView
    /**
     * Read from the intent in onCreate; it shows the Back button and makes the home screen replace
     * the task in onLoggedIn.
     */
    private var addMode = false

    /** What the form submitted; null while auto-login alone leads to Success. */
    private var submitted: Triple<String, String, String>? = null
    /**
     * Logo of the last accepted help code; empty means a known server keeps its logo in
     * onLoggedIn.
     */
    private var helpLogoUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        // Edge to edge with the system bars hidden; a swipe shows them briefly.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        setContentView(R.layout.activity_login)

        progressBar = findViewById(R.id.progressBar)
        scrollViewForm = findViewById(R.id.scrollViewForm)
        etServerUrl = findViewById(R.id.etServerUrl)
        etUsername = findViewById(R.id.etUsername)
        etPassword = findViewById(R.id.etPassword)
        tvError = findViewById(R.id.tvError)

        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            // Trimmed copies are kept for recording the server and account, while the ViewModel
            // gets the untrimmed text.
            submitted = Triple(etServerUrl.text.toString().trim(), etUsername.text.toString().trim(),
                etPassword.text.toString().trim())
            viewModel.login(etServerUrl.text.toString(), etUsername.text.toString(), etPassword.text.toString())
        }
        findViewById<Button>(R.id.btnHelp).setOnClickListener { askHelpCode() }

        // Add mode: the form shows even when logged in, and Back returns to the caller.
        addMode = intent.getBooleanExtra(EXTRA_ADD_MODE, false)
        if (addMode) {
            // Tells the ViewModel about add mode before uiState is collected below.
            viewModel.setAddMode()
            findViewById<Button>(R.id.btnBackLogin).apply {
                visibility = View.VISIBLE
                setOnClickListener { finish() }
            }
        }

        lifecycleScope.launch {
            // Collection runs only while started, so render and onLoggedIn never touch views while
            // the activity is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    private fun render(state: LoginUiState) {
        // Progress while checking, logging in and leaving; the form otherwise.
        val form = state is LoginUiState.ShowForm || state is LoginUiState.Error
        progressBar.visibility = if (form) View.GONE else View.VISIBLE
        scrollViewForm.visibility = if (form) View.VISIBLE else View.GONE
        tvError.visibility = if (state is LoginUiState.Error) View.VISIBLE else View.GONE
        when (state) {
            is LoginUiState.Error -> tvError.text = state.message
            is LoginUiState.Success -> onLoggedIn()
            else -> {}
        }
    }

    /** Records the server and account of a form login, both active, then opens the home screen. */
    private fun onLoggedIn() {
        // After an auto-login submitted is null, so nothing is recorded and only the home screen
        // opens.
        submitted?.let { (url, user, pass) ->
            // The same URL updates the recorded server, keeping its id, name and logo.
            val known = serversManager.getServers().firstOrNull { it.url == url }
            // For example, a known server with helpLogoUrl empty keeps its logo, while after a
            // help code it takes the new one; an unknown URL gets a random id and the URL for two
            // fields.
            val server = known?.copy(logoUrl = helpLogoUrl.ifEmpty { known.logoUrl })
                ?: Server(UUID.randomUUID().toString(), url, url, helpLogoUrl)
            serversManager.addOrUpdate(server)
            serversManager.setActiveId(server.id)
            // The returned account's id is activated, so addOrUpdate decides which record becomes
            // active.
            val account = accountsManager.addOrUpdate(
                Account(UUID.randomUUID().toString(), server.id, user, pass, viewModel.savedAccountStatus)
            )
            accountsManager.setActiveId(account.id)
        }
        val home = Intent(this, MainActivity::class.java)
        // An added account replaces the home screen it was added from.
        if (addMode) home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(home)
        // Finishing keeps Back on the home screen from returning to the login form.
        finish()
    }

    private fun askHelpCode() {
        val input = EditText(this)
        AlertDialog.Builder(this)
            .setTitle(R.string.btn_help)
            .setMessage("Enter your help code")
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val code = input.text.toString().trim()
                // Codes match exactly after trimming; an unknown code changes nothing in the form.
                val url = DomainConfig.codes[code]
                if (url == null) {
                    Toast.makeText(this, "Unknown code", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // The ViewModel gets the URL as well as the text field, flagged as coming from a
                // help code.
                viewModel.setSecretServerUrl(url, viaHelpCode = true)
                etServerUrl.setText(url)
                // A code without a logo gives an empty URL, so a known server keeps its stored
                // logo.
                helpLogoUrl = DomainConfig.logoUrls[code].orEmpty()
                findViewById<View>(R.id.layoutLogoSection).visibility = View.VISIBLE
                Glide.with(this).load(helpLogoUrl).placeholder(R.drawable.nologo)
                    .into(findViewById<ImageView>(R.id.ivServerLogo))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
