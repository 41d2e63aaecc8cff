/*
 * Keeps the list of accounts and the id of the active one in a private SharedPreferences file, the
 * list stored as one JSON string. Every read parses the whole list again and every write replaces
 * it, so callers always see the last saved state. Because SharedPreferences updates memory at once
 * while apply() writes to disk later, a read straight after a save already sees the change.
 */
package com.quavevik.geniptv.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AccountsManager @Inject constructor(
    @param:ApplicationContext private val context: Context
) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("gen_iptv_multi", Context.MODE_PRIVATE)
    private val gson = Gson()

    private val KEY_ACCOUNTS = "accounts_list"
    private val KEY_ACTIVE_ID = "active_account_id"

    fun getAccounts(): List<Account> {
        val json = prefs.getString(KEY_ACCOUNTS, null) ?: return emptyList()
        val type = object : TypeToken<List<Account>>() {}.type
        // A stored JSON null parses to null and is returned as an empty list.
        return gson.fromJson(json, type) ?: emptyList()
    }

    fun getAccountsForServer(serverId: String): List<Account> =
        getAccounts().filter { it.serverId == serverId }

    fun getActiveId(): String? = prefs.getString(KEY_ACTIVE_ID, null)

    fun getActiveAccount(): Account? {
        // Returns null both when no id is set and when the id names an account that no longer
        // exists.
        val id = getActiveId() ?: return null
        return getAccounts().firstOrNull { it.id == id }
    }

    fun saveAccounts(accounts: List<Account>) {
        prefs.edit().putString(KEY_ACCOUNTS, gson.toJson(accounts)).apply()
    }

    fun setActiveId(id: String) {
        prefs.edit().putString(KEY_ACTIVE_ID, id).apply()
    }

    /**
     * An account with the same id, or the same username on the same server, is replaced in place
     * and keeps its id; returns the account as stored.
     */
    fun addOrUpdate(account: Account): Account {
        val current = getAccounts().toMutableList()
        val idx = current.indexOfFirst {
            // Matches the first account with the same id, or the same username on the same server.
            // For example, saving {id "x", server "s1", user "bob"} over {id "a1", "s1", "bob"}
            // replaces that entry, and the result keeps id "a1".
            it.id == account.id || (it.serverId == account.serverId && it.username == account.username)
        }
        val stored = if (idx >= 0) account.copy(id = current[idx].id) else account
        if (idx >= 0) {
            current[idx] = stored
        } else {
            current.add(stored)
        }
        saveAccounts(current)
        return stored
    }

    fun delete(id: String) {
        val updated = getAccounts().filter { it.id != id }
        saveAccounts(updated)
        // Deleting the active account also clears the active id, so getActiveAccount then returns
        // null.
        if (getActiveId() == id) {
            prefs.edit().remove(KEY_ACTIVE_ID).apply()
        }
    }
}
