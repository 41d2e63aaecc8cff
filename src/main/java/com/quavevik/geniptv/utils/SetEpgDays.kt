/*
 * Stores the given integer unchanged as the EPG day count.
 */
package com.quavevik.geniptv.utils

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setEpgDays(days: Int) { set(PreferencesManager.Keys.EPG_DAYS, days) }
