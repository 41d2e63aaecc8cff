/*
 * Checks that the activity a launcher resolves is the login screen and that, when signed out, it
 * ends up showing the form. It clears stored preferences, resolves the MAIN/LAUNCHER intent for
 * this package, and starts that class with the now explicit intent. The looper is then idled until
 * the form is visible, and the login button and progress bar are checked.
 */
package com.quavevik.geniptv

import android.app.Activity
import android.content.Intent
import android.view.View
import com.quavevik.geniptv.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Test
    fun launcherShowsLoginFormWhenLoggedOut() {
        // Clears the stored preferences so the launcher sees no signed-in state.
        runBlocking { TestSupport.prefs.clearAll() }
        val app = TestSupport.app
        // The activity the manifest's MAIN/LAUNCHER filter names, as a launcher starts it.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(launch, 0)!!.activityInfo
        assertEquals(LoginActivity::class.java.name, info.name)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, launch.setClassName(app, info.name)).setup().get()
        // Waits instead of asserting at once, since the form's visibility may only change after
        // posted work runs.
        TestSupport.waitFor("login form") { activity.findViewById<View>(R.id.scrollViewForm).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnLogin).visibility)
        // Once the form shows, no loading indicator should remain.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)
    }
}
