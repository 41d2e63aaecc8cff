/*
 * Emits the stored server URL for each preferences snapshot, or an empty string when unset.
 */
package com.quavevik.geniptv.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

val Flow<Preferences>.serverUrl: Flow<String>
    get() = map { it[PreferencesManager.Keys.SERVER_URL] ?: "" }
