package com.quavevik.geniptv.accounts

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quavevik.geniptv.MainActivity
import com.quavevik.geniptv.R
import com.quavevik.geniptv.TestSupport
import com.quavevik.geniptv.login.LoginActivity
import com.quavevik.geniptv.series.SeriesActivity
import com.quavevik.geniptv.stub.XtreamStubServer
import com.quavevik.geniptv.utils.Account
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ManageAccountsActivityTest {
    private lateinit var stub: XtreamStubServer
    private val accounts get() = TestSupport.app.accountsManager

    @Before fun setUp() {
        stub = TestSupport.startStub()
        TestSupport.signIn(stub, "demo", "demo")
        // A second account on the same server, left inactive, so row 0 is demo and row 1 is test.
        accounts.addOrUpdate(Account("a-test", "s1", "test", "test1234"))
    }
    @After fun tearDown() { stub.stop() }

    private fun start() = Robolectric.buildActivity(ManageAccountsActivity::class.java).setup().get()

    private fun row(activity: ManageAccountsActivity, i: Int): View {
        val rv = activity.findViewById<RecyclerView>(R.id.rvAccounts)
        // A RecyclerView binds no view holders until it has been measured and laid out, so without
        // this the lookup below returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1920, 1080)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun seriesCategoryRequestBy(user: String): Boolean {
        Robolectric.buildActivity(SeriesActivity::class.java).setup()
        var seen = false
        TestSupport.waitFor("categories of $user") {
            // Appending "&" to the request means "username=test&" matches only the exact name, not
            // a longer one such as "test1234".
            seen = stub.requests().any { "get_series_categories" in it && "username=$user&" in "$it&" }
            seen
        }
        // waitFor fails the test on timeout, so reaching here means the request was seen.
        return seen
    }

    @Test
    fun tapSwitchesAccountAndNextLoadUsesIt() {
        // Loading as demo first puts series categories in the cache, which the switch must
        // discard.
        assertTrue(seriesCategoryRequestBy("demo"))
        val activity = start()
        assertEquals(View.VISIBLE, row(activity, 0).findViewById<View>(R.id.borderActive).visibility)
        row(activity, 1).performClick()
        var home: Intent? = null
        TestSupport.waitFor("home") { home = TestSupport.startedIntent(activity); home != null }
        assertEquals(MainActivity::class.java.name, home!!.component!!.className)
        // The home screen must clear the task, so no screen built with the old account remains.
        assertTrue(home!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(Triple(stub.url(), "test", "test1234"), runBlocking { TestSupport.prefs.getCredentials() })
        assertEquals("a-test", accounts.getActiveId())
        // The cached categories went with the switch, so they come again, asked as test.
        stub.clearRequests()
        assertTrue(seriesCategoryRequestBy("test"))
    }

    @Test
    fun longPressDeletesAfterConfirmAndAddCardOpensLoginInAddMode() {
        val activity = start()
        row(activity, 1).performLongClick()
        // Confirms the delete dialog. Idling the looper lets the list refresh before it is
        // checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("demo"), accounts.getAccounts().map { it.username })
        // One account is left, and the adapter also counts the add card, which makes two items.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rvAccounts).adapter!!.itemCount)

        // After the delete, row 1 is the add card, which must open login in add mode.
        row(activity, 1).performClick()
        val login = TestSupport.startedIntent(activity)!!
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.getBooleanExtra("extra_add_mode", false))
    }
}
