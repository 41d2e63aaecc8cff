/*
 * Persists login credentials, account details, player and stream choices, EPG range, parental
 * control and a server logo in one Preferences DataStore. Most settings are exposed as a Flow that
 * maps each new snapshot of the store and substitutes a default when the key is absent.
 * getCredentials and getServerLogo instead read a single snapshot with first(). Writes go through
 * edit, so the keys set in one call are committed together, and clearAll returns every Flow to its
 * default.
 */
package com.quavevik.geniptv.utils

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Hilt's singleton scope gives one shared instance, so every caller reads and writes through the
 * same DataStore handle.
 */
@Singleton
class PreferencesManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val dataStore = context.dataStore

    /**
     * Stored values are found by these name strings, so renaming one leaves values saved under the
     * old name unreachable.
     */
    internal object Keys {
        val SERVER_URL = stringPreferencesKey("server_url")
        val USERNAME = stringPreferencesKey("username")
        val PASSWORD = stringPreferencesKey("password")
        val IS_LOGGED_IN = booleanPreferencesKey("is_logged_in")
        val USER_STATUS = stringPreferencesKey("user_status")
        val EXP_DATE = stringPreferencesKey("exp_date")
        /**
         * Kept as a string rather than an int, so saveAccountInfo stores whatever text it is
         * given, without parsing it.
         */
        val MAX_CONNECTIONS = stringPreferencesKey("max_connections")
        val PLAYER_TYPE = stringPreferencesKey("player_type")
        val PREFERRED_STREAM_FORMAT = stringPreferencesKey("preferred_stream_format")
        val EPG_DAYS = intPreferencesKey("epg_days")
        val PARENTAL_CODE = stringPreferencesKey("parental_code")
        val PARENTAL_ENABLED = booleanPreferencesKey("parental_enabled")
        /**
         * The logo keys have no Flow and are read only through getServerLogo.
         */
        val SERVER_LOGO_URL = stringPreferencesKey("server_logo_url")
        val SERVER_LOGO_PATH = stringPreferencesKey("server_logo_path")
    }

    object PlayerType {
        const val INTERNAL = "internal"
        const val EXTERNAL = "external"
    }

    object StreamFormat {
        const val TS = "ts"
        const val RTMP = "rtmp"
        const val M3U8 = "m3u8"
    }

    val serverUrl: Flow<String> = dataStore.data.map { prefs -> prefs[Keys.SERVER_URL] ?: "" }
    val username: Flow<String> = dataStore.data.map { prefs -> prefs[Keys.USERNAME] ?: "" }
    val password: Flow<String> = dataStore.data.map { prefs -> prefs[Keys.PASSWORD] ?: "" }
    val isLoggedIn: Flow<Boolean> = dataStore.data.map { prefs -> prefs[Keys.IS_LOGGED_IN] ?: false }
    val userStatus: Flow<String> = dataStore.data.map { prefs -> prefs[Keys.USER_STATUS] ?: "" }
    val expDate: Flow<String> = dataStore.data.map { prefs -> prefs[Keys.EXP_DATE] ?: "" }
    val maxConnections: Flow<String> = dataStore.data.map { prefs -> prefs[Keys.MAX_CONNECTIONS] ?: "" }
    /**
     * With nothing saved, the player type reads as EXTERNAL and the stream format below reads as
     * TS.
     */
    val playerType: Flow<String> = dataStore.data.map { prefs -> prefs[Keys.PLAYER_TYPE] ?: PlayerType.EXTERNAL }
    val preferredStreamFormat: Flow<String> = dataStore.data.map { prefs -> prefs[Keys.PREFERRED_STREAM_FORMAT] ?: StreamFormat.TS }
    /**
     * Reads 7 when unset, and setEpgDays stores any Int without a range check.
     */
    val epgDays: Flow<Int> = dataStore.data.map { prefs -> prefs[Keys.EPG_DAYS] ?: 7 }
    val parentalEnabled: Flow<Boolean> = dataStore.data.map { prefs -> prefs[Keys.PARENTAL_ENABLED] ?: false }
    val parentalCode: Flow<String> = dataStore.data.map { prefs -> prefs[Keys.PARENTAL_CODE] ?: "" }

    /**
     * All three keys are written in one edit, so a collector never sees a new URL paired with an
     * old username or password.
     */
    suspend fun saveCredentials(serverUrl: String, username: String, password: String) {
        dataStore.edit { prefs ->
            prefs[Keys.SERVER_URL] = serverUrl
            prefs[Keys.USERNAME] = username
            prefs[Keys.PASSWORD] = password
        }
    }

    suspend fun setLoggedIn(loggedIn: Boolean) {
        dataStore.edit { prefs ->
            prefs[Keys.IS_LOGGED_IN] = loggedIn
        }
    }

    /**
     * A missing key becomes an empty string, so a caller cannot tell an unset value from a saved
     * empty one. The order is server URL, username, password.
     */
    suspend fun getCredentials(): Triple<String, String, String> {
        val prefs = dataStore.data.first()
        return Triple(
            prefs[Keys.SERVER_URL].orEmpty(),
            prefs[Keys.USERNAME].orEmpty(),
            prefs[Keys.PASSWORD].orEmpty()
        )
    }

    suspend fun saveAccountInfo(status: String, expDate: String, maxConnections: String) {
        dataStore.edit { prefs ->
            prefs[Keys.USER_STATUS] = status
            prefs[Keys.EXP_DATE] = expDate
            prefs[Keys.MAX_CONNECTIONS] = maxConnections
        }
    }

    /**
     * Any string is accepted, so a value outside PlayerType is stored and then returned by
     * playerType as is.
     */
    suspend fun setPlayerType(type: String) {
        dataStore.edit { prefs ->
            prefs[Keys.PLAYER_TYPE] = type
        }
    }

    suspend fun setPreferredStreamFormat(format: String) {
        dataStore.edit { prefs ->
            prefs[Keys.PREFERRED_STREAM_FORMAT] = format
        }
    }

    suspend fun setEpgDays(days: Int) {
        dataStore.edit { prefs ->
            prefs[Keys.EPG_DAYS] = days
        }
    }

    /**
     * The flag and the code change together in one transaction, and the code is stored exactly as
     * passed.
     */
    suspend fun setParentalControl(enabled: Boolean, code: String) {
        dataStore.edit { prefs ->
            prefs[Keys.PARENTAL_ENABLED] = enabled
            prefs[Keys.PARENTAL_CODE] = code
        }
    }

    suspend fun saveServerLogo(url: String, path: String) {
        dataStore.edit { prefs ->
            prefs[Keys.SERVER_LOGO_URL] = url
            prefs[Keys.SERVER_LOGO_PATH] = path
        }
    }

    suspend fun getServerLogo(): Pair<String, String> {
        val prefs = dataStore.data.first()
        return Pair(
            prefs[Keys.SERVER_LOGO_URL].orEmpty(),
            prefs[Keys.SERVER_LOGO_PATH].orEmpty()
        )
    }

    /**
     * Removes every key, including the credentials and logo, so afterwards isLoggedIn emits false
     * and getCredentials returns three empty strings.
     */
    suspend fun clearAll() {
        dataStore.edit { it.clear() }
    }
}
