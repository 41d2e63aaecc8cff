/*
 * Tests the server, account and favourites managers together on the app's shared storage. Adding
 * an entry whose id already exists updates it in place and keeps the list order. An account with
 * the same server and username replaces the stored one but keeps its old id. Credentials for a
 * server come from its URL and its first account, and deleting an entry clears the active id only
 * when that entry was the active one.
 */
package com.quavevik.geniptv.utils

import com.quavevik.geniptv.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManagersTest {
    @Test
    fun updateInPlaceDeleteClearsActiveAndFavouriteCredentialsFindFirstAccount() {
        val app = TestSupport.app
        val servers = ServersManager(app)
        val accounts = AccountsManager(app)
        servers.addOrUpdate(Server("s1", "One", "http://one"))
        servers.addOrUpdate(Server("s2", "Two", "http://two"))
        // Re-adding id s1 renames it without moving it, so "One renamed" still comes before "Two".
        servers.addOrUpdate(Server("s1", "One renamed", "http://one"))
        assertEquals(listOf("One renamed", "Two"), servers.getServers().map { it.name })

        accounts.addOrUpdate(Account("a1", "s1", "u1", "p1"))
        accounts.addOrUpdate(Account("a2", "s1", "u2", "p2"))
        // Same user on the same server under a new id: replaced in place, the old id kept.
        val stored = accounts.addOrUpdate(Account("new", "s1", "u1", "changed"))
        assertEquals("a1", stored.id)
        assertEquals(listOf("a1:changed", "a2:p2"), accounts.getAccounts().map { "${it.id}:${it.password}" })

        val favorites = FavoritesManager(app, servers, accounts)
        // s1 has accounts a1 and a2, and the first one, a1 with its changed password, supplies the
        // credentials.
        assertEquals(Triple("http://one", "u1", "changed"), favorites.getCredentialsForServer("s1"))
        // A server with no account gives three empty strings, not null.
        assertEquals(Triple("", "", ""), favorites.getCredentialsForServer("s2"))

        servers.setActiveId("s1")
        accounts.setActiveId("a2")
        servers.delete("s2")
        accounts.delete("a1")
        // Deleting entries that are not active leaves both active ids unchanged.
        assertEquals("s1" to "a2", servers.getActiveId() to accounts.getActiveId())
        servers.delete("s1")
        accounts.delete("a2")
        // Deleting the active server or account clears its active id, so both lookups return null.
        assertNull(servers.getActiveId())
        assertNull(accounts.getActiveAccount())
    }
}
