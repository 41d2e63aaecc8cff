/*
 * Writes the parental flag and its code together, so both land in the same preferences snapshot.
 */
package com.quavevik.geniptv.utils

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setParentalControl(enabled: Boolean, code: String) {
    set(PreferencesManager.Keys.PARENTAL_ENABLED, enabled)
    set(PreferencesManager.Keys.PARENTAL_CODE, code)
}
