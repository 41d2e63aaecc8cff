/*
 * The login screen's states, from the first auto-login check to form, loading, error or success.
 */
package com.quavevik.geniptv.login

sealed class LoginUiState {
    object Loading : LoginUiState()
    object ShowForm : LoginUiState()
    data class Error(val message: String) : LoginUiState()
    object Success : LoginUiState()
    object CheckingAutoLogin : LoginUiState()
}
