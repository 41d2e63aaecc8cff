/*
 * Tests the sign-in screen: successful logins saving the server, account and credentials,
 * validation and rejection errors, skipping the form when already signed in, add mode, the help
 * code dialog, and moving older stored profiles into servers and accounts at app start. start()
 * builds the activity with or without add mode and waits for the form, submit() fills the three
 * fields and taps login, and awaitHome() waits for the home screen to start and the login screen
 * to finish. Stored data is read back through the app's servers and accounts managers and the
 * credential preferences.
 */
package com.quavevik.geniptv.login

import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quavevik.geniptv.MainActivity
import com.quavevik.geniptv.R
import com.quavevik.geniptv.TestSupport
import com.quavevik.geniptv.stub.XtreamStubServer
import com.quavevik.geniptv.utils.ServerProfile
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var stub: XtreamStubServer
    /**
     * Typed as the app class, which exposes the servers and accounts managers.
     */
    private val app get() = TestSupport.app

    @Before fun setUp() { stub = TestSupport.startStub() }
    @After fun tearDown() { stub.stop() }

    private fun start(addMode: Boolean = false): LoginActivity {
        val intent = Intent(app, LoginActivity::class.java).putExtra(LoginActivity.EXTRA_ADD_MODE, addMode)
        val a = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // The form is hidden at first; the test waits until the activity has decided to show it.
        TestSupport.waitFor("form") { a.findViewById<View>(R.id.scrollViewForm).visibility == View.VISIBLE }
        return a
    }

    private fun submit(a: LoginActivity, url: String, user: String, pass: String) {
        a.findViewById<EditText>(R.id.etServerUrl).setText(url)
        a.findViewById<EditText>(R.id.etUsername).setText(user)
        a.findViewById<EditText>(R.id.etPassword).setText(pass)
        a.findViewById<View>(R.id.btnLogin).performClick()
    }

    private fun awaitHome(a: LoginActivity) {
        var started: Intent? = null
        // The elvis keeps the first intent found, so later checks cannot overwrite it.
        TestSupport.waitFor("home") { started = started ?: TestSupport.startedIntent(a); started != null }
        assertEquals(MainActivity::class.java.name, started!!.component!!.className)
        assertTrue(a.isFinishing)
    }

    private fun error(a: LoginActivity) = a.findViewById<TextView>(R.id.tvError)

    @Test
    fun goodLoginStoresServerAccountAndCredentialsOnce() {
        // Adding the same server and user again updates the records instead of doubling them.
        repeat(2) {
            // The second pass uses add mode with the same server and user, which must update the
            // stored records, not add to them.
            val a = start(addMode = it == 1)
            submit(a, stub.url(), "demo", "demo")
            awaitHome(a)
        }
        runBlocking {
            assertEquals(Triple(stub.url(), "demo", "demo"), TestSupport.prefs.getCredentials())
            assertTrue(TestSupport.prefs.isLoggedIn.first())
        }
        // single() fails if the second login stored a second server.
        val server = app.serversManager.getServers().single()
        assertEquals(stub.url(), server.url)
        assertEquals(server.id, app.serversManager.getActiveId())
        val account = app.accountsManager.getAccounts().single()
        assertEquals(listOf(server.id, "demo", "demo"), listOf(account.serverId, account.username, account.password))
        assertEquals(account.id, app.accountsManager.getActiveId())
    }

    @Test
    fun emptyFieldAndWrongPasswordShowTheirErrors() {
        val a = start()
        // A password of one space counts as empty.
        submit(a, stub.url(), "demo", " ")
        TestSupport.waitFor("empty error") { error(a).visibility == View.VISIBLE }
        assertEquals("All fields are required", error(a).text.toString())

        submit(a, stub.url(), "demo", "wrong")
        // isShown also requires every parent to be visible.
        TestSupport.waitFor("rejection") { error(a).text.startsWith("Invalid credentials") && error(a).isShown }
        assertEquals(null, TestSupport.startedIntent(a))
        // A rejected login stores no server.
        assertTrue(app.serversManager.getServers().isEmpty())
    }

    @Test
    fun loggedInStartSkipsTheForm() {
        TestSupport.signIn(stub)
        // With no extras and a stored login, the activity goes straight to home.
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        awaitHome(a)
        assertEquals(View.GONE, a.findViewById<View>(R.id.scrollViewForm).visibility)
    }

    @Test
    fun addModeShowsFormWhenLoggedInAndSwitchesToTheNewAccount() {
        TestSupport.signIn(stub)
        val a = start(addMode = true)
        val back = a.findViewById<View>(R.id.btnBackLogin)
        assertEquals(View.VISIBLE, back.visibility)
        // A second user on the same server adds an account and makes it the active one.
        submit(a, stub.url(), "test", "test1234")
        awaitHome(a)
        assertEquals(2, app.accountsManager.getAccounts().size)
        assertEquals("test", app.accountsManager.getActiveAccount()!!.username)

        val b = start(addMode = true)
        // The back button, visible only in add mode, closes the screen without signing in.
        b.findViewById<View>(R.id.btnBackLogin).performClick()
        assertTrue(b.isFinishing)
    }

    @Test
    fun helpCodeFillsTheServerUrl() {
        val a = start()
        fun enterCode(code: String) {
            a.findViewById<View>(R.id.btnHelp).performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            (org.robolectric.Shadows.shadowOf(dialog).view as EditText).setText(code)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            TestSupport.waitFor("dialog closed") { !dialog.isShowing }
        }
        // An unknown code gives a toast and leaves the URL field empty.
        enterCode("000")
        assertEquals("Unknown code", ShadowToast.getTextOfLatestToast())
        assertEquals("", a.findViewById<EditText>(R.id.etServerUrl).text.toString())

        enterCode("44556789")
        // A known code fills the field with its DomainConfig entry and shows the logo section.
        assertEquals(DomainConfig.codes["44556789"], a.findViewById<EditText>(R.id.etServerUrl).text.toString())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layoutLogoSection).visibility)
    }

    @Test
    fun v1ProfilesBecomeServersAndAccounts() {
        // A start whose migration fails leaves it to the next start.
        val v1 = app.getSharedPreferences("server_profiles", Context.MODE_PRIVATE)
        // Unparsable JSON makes the move fail; removing migrated_v2 lets it run at the next start.
        v1.edit().putString("profiles", "[{").commit()
        app.getSharedPreferences("gen_iptv_multi", Context.MODE_PRIVATE).edit().remove("migrated_v2").commit()
        // runCatching absorbs a failure thrown from onCreate, so the test continues to the retry.
        runCatching { app.onCreate() }

        // Old profiles as the first version stored them (Gson over ServerProfile), then the app's start-up runs
        // as on the first start after the update.
        v1.edit()
            .putString("profiles", Gson().toJson(listOf(ServerProfile("p1", "http://one:80", "u1", "x1", displayName = "One"),
                ServerProfile("p2", "http://two:80", "u2", "x2", displayName = "Two"))))
            .putString("active_id", "p2").commit()
        // Runs start-up again, this time with readable profiles.
        app.onCreate()

        // Each profile's display name and URL become a server, keeping the order of the list.
        assertEquals(listOf("One" to "http://one:80", "Two" to "http://two:80"),
            app.serversManager.getServers().map { it.name to it.url })
        // The active profile id becomes the active server id.
        assertEquals("p2", app.serversManager.getActiveId())
        assertEquals(listOf("p1" to "u1", "p2" to "u2"),
            app.accountsManager.getAccounts().map { it.serverId to it.username })
        // The account of the active profile becomes the active account.
        assertEquals("u2", app.accountsManager.getActiveAccount()!!.username)
    }
}
