/*
 * Loading, loaded AboutData, or an error message for the About screen.
 */
package com.quavevik.geniptv.about

sealed class AboutUiState {
    object Loading : AboutUiState()
    data class Success(val data: AboutData) : AboutUiState()
    data class Error(val message: String) : AboutUiState()
}
