/*
 * Stores the player type string as given, replacing any previous choice.
 */
package com.quavevik.geniptv.utils

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setPlayerType(type: String) { set(PreferencesManager.Keys.PLAYER_TYPE, type) }
