/*
 * Turns each preferences snapshot into the parental-control flag, reading false whenever the key
 * was never written.
 */
package com.quavevik.geniptv.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

val Flow<Preferences>.parentalEnabled: Flow<Boolean>
    get() = map { it[PreferencesManager.Keys.PARENTAL_ENABLED] ?: false }
