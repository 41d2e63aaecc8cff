package com.quavevik.geniptv.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavevik.geniptv.utils.PreferencesManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * ViewModel for the Home menu screen.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * Observes the stored username for display.
     */
    val username: StateFlow<String> = preferencesManager.username
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = ""
        )

    /**
     * Clears all stored credentials and settings.
     */
    suspend fun logout() {
        // Suspends, so callers must be in a coroutine. username changes only through what
        // preferencesManager.username emits, starting from "" until its first value.
        preferencesManager.clearAll()
    }
}
