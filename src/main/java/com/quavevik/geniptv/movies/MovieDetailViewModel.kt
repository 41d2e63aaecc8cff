/*
 * Loads the detail info for one VOD stream and publishes it as a read-only StateFlow of
 * MovieDetailState. loadMovieInfo marks the state as loading, reads the saved credentials, builds
 * an API service for the server and fetches the info. A success stores the response info, and any
 * exception stores its message.
 */
package com.quavevik.geniptv.movies

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavevik.geniptv.data.network.XtreamApiServiceFactory
import com.quavevik.geniptv.utils.PreferencesManager

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MovieDetailViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
    private val apiServiceFactory: XtreamApiServiceFactory,
) : ViewModel() {

    private val _state = MutableStateFlow(MovieDetailState())
    val state: StateFlow<MovieDetailState> = _state.asStateFlow()

    fun loadMovieInfo(streamId: Int) {
        viewModelScope.launch {
            // The old error is cleared but the previous info is kept, so an earlier movie's info
            // stays until the new response replaces it.
            _state.update { it.copy(loading = true, error = null) }
            try {
                val (server, user, pass) = preferencesManager.getCredentials()
                val service = apiServiceFactory.create(server)
                val response = service.getVodInfo(user, pass, streamId = streamId)
                _state.update {
                    it.copy(
                        loading = false,
                        info = response.info
                    )
                }
            } catch (e: Exception) {
                // e.message can be null, which leaves error null after a failure.
                _state.update { it.copy(loading = false, error = e.message) }
            }
        }
    }
}
