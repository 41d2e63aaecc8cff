/*
 * Checks ManageServersActivity with two saved servers that both point at one stub server. The
 * first is active after signing in as demo; the second, s2, is named Second and has the account
 * a-test. Servers and accounts are read through the application's managers, and credentials
 * through TestSupport.prefs, so each test compares stored state after the activity acts. One test
 * switches server with a tap. The other deletes servers with a long press and a confirmation, and
 * follows the sign-out caused by deleting the active server and the move to login once no server
 * is left.
 */
package com.quavevik.geniptv.servers

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavevik.geniptv.MainActivity
import com.quavevik.geniptv.R
import com.quavevik.geniptv.TestSupport
import com.quavevik.geniptv.login.LoginActivity
import com.quavevik.geniptv.stub.XtreamStubServer
import com.quavevik.geniptv.utils.Account
import com.quavevik.geniptv.utils.Server
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ManageServersActivityTest {
    private lateinit var stub: XtreamStubServer
    private val servers get() = TestSupport.app.serversManager
    private val accounts get() = TestSupport.app.accountsManager

    /** s1 (active) with demo, s2 (the same stand-in under another name) with test. */
    @Before fun setUp() {
        stub = TestSupport.startStub()
        TestSupport.signIn(stub, "demo", "demo")
        // s2 reuses the stub URL, so switching to it still reaches a working server.
        servers.addOrUpdate(Server("s2", "Second", stub.url()))
        accounts.addOrUpdate(Account("a-test", "s2", "test", "test1234"))
    }
    @After fun tearDown() { stub.stop() }

    /**
     * Lays out the server list at a fixed size so its view holders exist; the !! fails if row i is
     * absent.
     */
    private fun row(activity: ManageServersActivity, i: Int): View {
        val rv = activity.findViewById<RecyclerView>(R.id.rvServers)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1920, 1080)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Presses the positive button of the newest AlertDialog, then idles the main looper so work
     * posted by the confirmation runs.
     */
    private fun confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tapSwitchesToServerWithItsFirstAccount() {
        val activity = Robolectric.buildActivity(ManageServersActivity::class.java).setup().get()
        // Row 1 is the second server, after the active one.
        assertEquals("Second", row(activity, 1).findViewById<TextView>(R.id.tvServerName).text.toString())
        row(activity, 1).performClick()
        var home: Intent? = null
        TestSupport.waitFor("home") { home = TestSupport.startedIntent(activity); home != null }
        assertEquals(MainActivity::class.java.name, home!!.component!!.className)
        // Switching stores the first account of s2 (test / test1234) as the credentials and makes
        // s2 and a-test active.
        assertEquals(Triple(stub.url(), "test", "test1234"), runBlocking { TestSupport.prefs.getCredentials() })
        assertEquals("s2" to "a-test", servers.getActiveId() to accounts.getActiveId())
    }

    @Test
    fun deletingServersRemovesTheirAccountsSignsOutAndEndsAtLogin() {
        val activity = Robolectric.buildActivity(ManageServersActivity::class.java).setup().get()
        // A long press on row 0, the active server, asks for confirmation. Deleting that server
        // also removes its demo account.
        row(activity, 0).performLongClick()
        confirm()
        val rv = activity.findViewById<RecyclerView>(R.id.rvServers)
        // The list refreshes only after sign-out finishes, so the test waits until one row is
        // left.
        TestSupport.waitFor("list refreshed after sign-out") { rv.adapter!!.itemCount == 1 }
        assertEquals(listOf("s2"), servers.getServers().map { it.id })
        assertEquals(listOf("a-test"), accounts.getAccounts().map { it.id })
        // Sign-out leaves all three credential fields empty and isLoggedIn false.
        assertEquals(Triple("", "", ""), runBlocking { TestSupport.prefs.getCredentials() })
        assertFalse(runBlocking { TestSupport.prefs.isLoggedIn.first() })

        // The add label starts another screen with extra_add_mode set to true.
        activity.findViewById<TextView>(R.id.tvAddLabel).performClick()
        assertTrue(TestSupport.startedIntent(activity)!!.getBooleanExtra("extra_add_mode", false))

        // Deleting the last server removes its account too. With nothing left, the activity starts
        // LoginActivity.
        row(activity, 0).performLongClick()
        confirm()
        assertTrue(accounts.getAccounts().isEmpty())
        var login: Intent? = null
        TestSupport.waitFor("login") { login = TestSupport.startedIntent(activity); login != null }
        assertEquals(LoginActivity::class.java.name, login!!.component!!.className)
    }
}
