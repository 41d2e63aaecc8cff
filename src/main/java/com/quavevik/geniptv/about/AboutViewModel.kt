/*
 * Builds the About screen state: on creation and on each loadUserInfo call it emits Loading, reads
 * the stored credentials, authenticates against a service created for the stored base URL, and
 * maps the returned user info to Success. If any exception is thrown along that path, it still
 * emits Success, built from cached preference values. The screen observes the read-only state
 * flow.
 */
package com.quavevik.geniptv.about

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

/**
 * ViewModel for the About screen.
 *
 * Loads account information from the server, falling back to the
 * values cached in PreferencesManager when the request fails.
 */
@HiltViewModel
class AboutViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
    private val apiServiceFactory: XtreamApiServiceFactory
) : ViewModel() {

    /**
     * Starts as Loading so observers have a value before the first request finishes.
     */
    private val _state = MutableStateFlow<AboutUiState>(AboutUiState.Loading)
    val state: StateFlow<AboutUiState> = _state.asStateFlow()

    init {
        // Loading starts as soon as the ViewModel is created, with no call needed from the UI.
        loadUserInfo()
    }

    /**
     * Loads account information from stored credentials.
     * Refreshes from the server to ensure up-to-date data.
     */
    fun loadUserInfo() {
        viewModelScope.launch {
            // Reset on every call, so a refresh shows progress even after an earlier Success.
            _state.value = AboutUiState.Loading
            val (baseUrl, username, password) = preferencesManager.getCredentials()

            try {
                val apiService = apiServiceFactory.create(baseUrl)
                val response = apiService.authenticate(username, password)
                val userInfo = response.userInfo

                // Missing server fields get defaults: a null expDate becomes "", maxConnections
                // "N/A", activeCons "0".
                _state.value = AboutUiState.Success(
                    AboutData(
                        username = userInfo.username,
                        status = userInfo.status,
                        expDate = userInfo.expDate ?: "",
                        maxConnections = userInfo.maxConnections ?: "N/A",
                        activeCons = userInfo.activeCons ?: "0"
                    )
                )
            } catch (e: Exception) {
                // Server unavailable: show the cached account values instead
                val cachedExpDate = preferencesManager.expDate.first()
                // first() takes the current stored value of each flow, suspending until one is
                // available.
                val cachedMaxConn = preferencesManager.maxConnections.first()
                val cachedStatus = preferencesManager.userStatus.first()

                // Success, not Error, so the screen still shows cached data; the username comes
                // from the stored credentials, and active connections are unknown.
                _state.value = AboutUiState.Success(
                    AboutData(
                        username = username,
                        status = cachedStatus,
                        expDate = cachedExpDate,
                        maxConnections = cachedMaxConn,
                        activeCons = "N/A"
                    )
                )
            }
        }
    }
}
