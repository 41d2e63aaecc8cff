package com.quavevik.geniptv

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start (README): the stand-in server, then the app as Android starts it under Robolectric,
 * its host: GenIPTVApp from the manifest, then the manifest's launcher activity. Prints which
 * screen shows and what it lists. Not part of `mvn test` (its name is no test's name).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val stub = TestSupport.startStub()
        println("Xtream stand-in at ${stub.url()} (accounts demo/demo, test/test1234)")
        val app = TestSupport.app
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        // The condition is already true, so this idles the main looper once, letting posted work
        // run before the tree is listed.
        TestSupport.waitFor("the first screen") { true }
        println("Screen: ${activity.javaClass.simpleName}")
        list(activity.window.decorView)
        stub.stop()
    }

    private fun list(view: View) {
        if (!view.isShown) return
        when (view) {
            is EditText -> println("  field: ${view.hint ?: ""} [${view.text}]")
            is TextView -> if (view.text.isNotBlank()) println("  ${view.javaClass.simpleName}: ${view.text}")
            is ViewGroup -> for (i in 0 until view.childCount) list(view.getChildAt(i))
        }
    }
}
