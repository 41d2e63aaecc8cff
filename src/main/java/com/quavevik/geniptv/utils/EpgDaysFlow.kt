/*
 * Maps each emitted preferences snapshot to the stored EPG day count, falling back to 3 when
 * unset.
 */
package com.quavevik.geniptv.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

val Flow<Preferences>.epgDays: Flow<Int>
    get() = map { it[PreferencesManager.Keys.EPG_DAYS] ?: 3 }
