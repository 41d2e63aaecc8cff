package com.quavevik.geniptv

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.quavevik.geniptv.stub.XtreamStubServer
import com.quavevik.geniptv.utils.Account
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.Server
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared by the screen tests: the app under test, the stand-in server and a signed-in account. */
object TestSupport {
    val app: GenIPTVApp get() = RuntimeEnvironment.getApplication() as GenIPTVApp
    /**
     * A new PreferencesManager on each access, backed by the same app DataStore, so values written
     * through one are read through another.
     */
    val prefs: PreferencesManager get() = PreferencesManager(app)

    /** The DataStore outlives a Robolectric test, so each test starts from an empty one. */
    fun startStub(): XtreamStubServer {
        runBlocking { prefs.clearAll() }
        return XtreamStubServer().start(0)
    }

    /** Stores what a successful login stores: credentials, the server and the account, both active. */
    fun signIn(stub: XtreamStubServer, user: String = "demo", pass: String = "demo") = runBlocking {
        // Credentials and the logged-in flag go to the DataStore, while the server and account go
        // to their managers.
        prefs.saveCredentials(stub.url(), user, pass)
        prefs.setLoggedIn(true)
        app.serversManager.addOrUpdate(Server(id = "s1", name = "Stand-in", url = stub.url()))
        app.serversManager.setActiveId("s1")
        // addOrUpdate may keep the id of an existing account with the same username on "s1", so
        // the returned id is the one made active.
        val account = app.accountsManager.addOrUpdate(Account("a-$user", "s1", user, pass))
        app.accountsManager.setActiveId(account.id)
    }

    /** Runs the main looper until [done] holds; network replies arrive on other threads. */
    fun waitFor(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // The condition is checked before the deadline, so a run that finishes on the last
            // pass still succeeds.
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // The short sleep lets other threads deliver replies that the next idle pass can
            // handle.
            Thread.sleep(10)
        }
    }

    /** The activity [from] started last, or null. */
    fun startedIntent(from: Activity): Intent? = shadowOf(from).nextStartedActivity
}
