/*
 * Drives the login screen. On creation it reads the stored logged-in flag and emits Success or
 * ShowForm, unless add mode was set first. login() trims and checks its input, then authenticates
 * against a server built from the URL. When the server accepts, it saves the credentials, account
 * info and logged-in flag, then emits Success. Errors are turned into messages for the user by
 * matching text in the exception message.
 */
package com.quavevik.geniptv.login

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavevik.geniptv.data.network.XtreamApiServiceFactory
import com.quavevik.geniptv.utils.PreferencesManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

private const val TAG = "LoginViewModel"

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
    private val apiServiceFactory: XtreamApiServiceFactory
) : ViewModel() {

    /**
     * Starts in CheckingAutoLogin so the UI can wait until checkAutoLogin settles on Success or
     * ShowForm.
     */
    private val _uiState = MutableStateFlow<LoginUiState>(LoginUiState.CheckingAutoLogin)
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    /** Account info from the last successful login */
    var savedAccountStatus: String = ""
        private set
    /**
     * This is empty when the server sent no expiry date.
     */
    var savedAccountExpiry: String = ""
        private set
    /**
     * Set only through setSecretServerUrl. login() uses its own parameter and never reads this.
     */
    var savedServerUrl: String? = null
        private set

    /** true when the server URL was set via a help code */
    var isViaHelpCode: Boolean = false
        private set

    /** true in add mode: the form is shown instead of auto-login */
    private var isAddMode = false

    /**
     * Records the URL and its help-code origin without changing the UI state.
     */
    fun setSecretServerUrl(domain: String, viaHelpCode: Boolean = false) {
        savedServerUrl = domain
        isViaHelpCode = viaHelpCode
        Log.d(TAG, "Secret domain set: $domain viaHelpCode=$viaHelpCode")
    }

    /**
     * checkAutoLogin returns early once this flag is set, so calling this before the stored flag
     * is read keeps even a logged-in user on the form.
     */
    fun setAddMode() {
        isAddMode = true
        _uiState.value = LoginUiState.ShowForm
    }

    /**
     * This runs during construction, but the add-mode flag is only checked after the stored flag
     * has been read.
     */
    init {
        checkAutoLogin()
    }

    private fun checkAutoLogin() {
        viewModelScope.launch {
            // first() reads a single value instead of keeping a subscription open.
            val isLoggedIn = preferencesManager.isLoggedIn.first()
            Log.d(TAG, "Auto-login check: isLoggedIn=$isLoggedIn")
            // In add mode, always show form — don't auto-navigate to main
            if (isAddMode) return@launch
            _uiState.value = if (isLoggedIn) LoginUiState.Success else LoginUiState.ShowForm
        }
    }

    fun login(serverUrl: String, username: String, password: String) {
        val trimmedUrl = serverUrl.trim()
        val trimmedUser = username.trim()
        val trimmedPass = password.trim()

        Log.d(TAG, "login() called — url='$trimmedUrl' user='$trimmedUser'")

        // A blank field fails at once, with no network call and no Loading state. For example, a
        // password of only spaces trims to empty and shows this error.
        if (trimmedUrl.isEmpty() || trimmedUser.isEmpty() || trimmedPass.isEmpty()) {
            Log.w(TAG, "login() aborted — empty field(s)")
            _uiState.value = LoginUiState.Error("All fields are required")
            return
        }

        viewModelScope.launch {
            _uiState.value = LoginUiState.Loading

            try {
                // The password is masked in this log line, but the username is logged as typed.
                Log.d(TAG, "Calling: GET ${trimmedUrl}/player_api.php?username=$trimmedUser&password=***")

                // A new service is built for each attempt, so an edited URL takes effect on the
                // next try.
                val service = apiServiceFactory.create(trimmedUrl)
                val response = service.authenticate(trimmedUser, trimmedPass)

                Log.d(TAG, "Response received: auth=${response.userInfo.auth} status=${response.userInfo.status}")

                // Only auth == 1 counts as success. Any other value, such as 0, is reported as
                // invalid credentials.
                if (response.userInfo.auth == 1) {
                    // Credentials and account info are saved before the logged-in flag, so a
                    // stored true flag always follows saved credentials.
                    preferencesManager.saveCredentials(trimmedUrl, trimmedUser, trimmedPass)
                    // A missing expiry or connection limit is stored as an empty string.
                    preferencesManager.saveAccountInfo(
                        status = response.userInfo.status,
                        expDate = response.userInfo.expDate ?: "",
                        maxConnections = response.userInfo.maxConnections ?: "",
                    )
                    preferencesManager.setLoggedIn(true)
                    savedAccountStatus = response.userInfo.status
                    savedAccountExpiry = response.userInfo.expDate ?: ""
                    Log.d(TAG, "Login successful — navigating to main")
                    _uiState.value = LoginUiState.Success
                } else {
                    Log.w(TAG, "Login rejected by server: auth=${response.userInfo.auth} message=${response.userInfo.message}")
                    _uiState.value = LoginUiState.Error("Invalid credentials. Please check your details.")
                }

            } catch (e: Exception) {
                Log.e(TAG, "Login exception: ${e.javaClass.simpleName} — ${e.message}", e)
                // The checks run in order and the first match wins. For example, a message
                // containing both "timeout" and "Failed to connect" gets the timeout text. A null
                // message matches no case and shows "Unknown error".
                _uiState.value = LoginUiState.Error(
                    when {
                        e.message?.contains("CLEARTEXT", ignoreCase = true) == true ->
                            "HTTP traffic blocked. Network config error."
                        e.message?.contains("Unable to resolve host", ignoreCase = true) == true ->
                            "Cannot reach server. Check the URL and your connection."
                        e.message?.contains("timeout", ignoreCase = true) == true ->
                            "Connection timed out. Please try again."
                        e.message?.contains("Failed to connect", ignoreCase = true) == true ->
                            "Failed to connect to server."
                        e.message?.contains("Expected BEGIN_OBJECT", ignoreCase = true) == true ->
                            "Unexpected server response. Check the server URL."
                        else -> "Login failed: ${e.message ?: "Unknown error"}"
                    }
                )
            }
        }
    }
}
