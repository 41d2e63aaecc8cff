/*
 * Saves the preferred stream format string verbatim, overwriting whatever format was stored
 * before.
 */
package com.quavevik.geniptv.utils

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setPreferredStreamFormat(format: String) {
    set(PreferencesManager.Keys.PREFERRED_STREAM_FORMAT, format)
}
