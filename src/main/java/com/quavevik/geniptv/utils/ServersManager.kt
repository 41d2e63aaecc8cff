/*
 * Stores the list of Server records as one Gson JSON string in private preferences, and the active
 * server id under its own key. Each read decodes the whole list, and each change reads, edits and
 * rewrites it in full. getActiveServer returns null when the stored id matches no server.
 * migrateFromV1 turns an older profiles store into servers once and returns the derived accounts,
 * which this class does not store.
 */
package com.quavevik.geniptv.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ServersManager @Inject constructor(
    @param:ApplicationContext private val context: Context
) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("gen_iptv_multi", Context.MODE_PRIVATE)
    private val gson = Gson()

    private val KEY_SERVERS = "servers_list"
    private val KEY_ACTIVE_ID = "active_server_id"

    fun getServers(): List<Server> {
        // No stored key means no servers have been saved yet, so an empty list is returned.
        val json = prefs.getString(KEY_SERVERS, null) ?: return emptyList()
        val type = object : TypeToken<List<Server>>() {}.type
        return gson.fromJson(json, type) ?: emptyList()
    }

    fun getActiveId(): String? = prefs.getString(KEY_ACTIVE_ID, null)

    fun getActiveServer(): Server? {
        val id = getActiveId() ?: return null
        return getServers().firstOrNull { it.id == id }
    }

    fun saveServers(servers: List<Server>) {
        prefs.edit().putString(KEY_SERVERS, gson.toJson(servers)).apply()
    }

    fun setActiveId(id: String) {
        prefs.edit().putString(KEY_ACTIVE_ID, id).apply()
    }

    fun addOrUpdate(server: Server) {
        val current = getServers().toMutableList()
        // Servers are matched by id: a match is replaced at its position, and an unknown id is
        // appended at the end.
        val idx = current.indexOfFirst { it.id == server.id }
        if (idx >= 0) {
            current[idx] = server
        } else {
            current.add(server)
        }
        saveServers(current)
    }

    fun delete(id: String) {
        val updated = getServers().filter { it.id != id }
        saveServers(updated)
        // The active id is cleared only when it pointed at the deleted server; deleting an unknown
        // id rewrites the list unchanged.
        if (getActiveId() == id) {
            prefs.edit().remove(KEY_ACTIVE_ID).apply()
        }
    }

    fun migrateFromV1(): List<Account> {
        data class OldProfile(
            val id: String = "",
            val serverUrl: String = "",
            val username: String = "",
            val password: String = "",
            val logoUrl: String = "",
            val logoPath: String = "",
            val displayName: String = ""
        )

        // Migration is done only once; the flag is saved once the old profiles are saved as servers
        if (prefs.getBoolean("migrated_v2", false)) return emptyList()
        val v1 = context.getSharedPreferences("server_profiles", Context.MODE_PRIVATE)
        // Without old profiles the method returns before the flag is set, so this check runs again
        // on each later call.
        val json = v1.getString("profiles", null) ?: return emptyList()
        val activeIdV1 = v1.getString("active_id", null)
        val type = object : TypeToken<List<OldProfile>>() {}.type
        val oldProfiles: List<OldProfile> = gson.fromJson(json, type) ?: return emptyList()

        val servers = mutableListOf<Server>()
        val accounts = mutableListOf<Account>()

        for (old in oldProfiles) {
            val server = Server(
                old.id,
                old.displayName,
                old.serverUrl,
                old.logoUrl,
                old.logoPath
            )
            // Each account gets a fresh random id and links to its server through the old profile
            // id, which the server keeps as its own id.
            val account = Account(
                UUID.randomUUID().toString(),
                old.id,
                old.username,
                old.password
            )
            servers.add(server)
            accounts.add(account)
            if (old.id == activeIdV1) setActiveId(old.id)
        }

        // This replaces any servers already stored rather than merging with them.
        saveServers(servers)
        prefs.edit().putBoolean("migrated_v2", true).apply()
        return accounts
    }
}
