/*
 * Records the logged-in flag in mutable preferences, overwriting any earlier value.
 */
package com.quavevik.geniptv.utils

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setLoggedIn(loggedIn: Boolean) { set(PreferencesManager.Keys.IS_LOGGED_IN, loggedIn) }
