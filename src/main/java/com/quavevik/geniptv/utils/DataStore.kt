package com.quavevik.geniptv.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The app's one Preferences DataStore, read and written through PreferencesManager. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "gen_iptv_prefs")
