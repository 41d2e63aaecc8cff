/*
 * Shows a full-screen landscape about screen that lists the installed version name and package
 * name, and opens a changelog dialog when its row is tapped. onCreate sets up the window and fills
 * the values, and showChangelog reads the asset again on each tap.
 */
package com.quavevik.geniptv.settings

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.quavevik.geniptv.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AboutSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        
        // Drawing behind the system bars and then hiding them gives an immersive screen; a swipe
        // only shows the bars for a short time.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        
        setContentView(R.layout.activity_settings_about)
        
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }

        // versionName may be null, and a failed lookup throws, so both cases fall back to "1.0".
        val versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: "1.0"
        } catch (_: Exception) { "1.0" }

        findViewById<TextView>(R.id.tvVersionValue).text = versionName
        findViewById<TextView>(R.id.tvPackageValue).text = packageName

        findViewById<LinearLayout>(R.id.rowChangelog).setOnClickListener { showChangelog() }
    }

    private fun showChangelog() {
        // The whole asset is read into memory; a missing or unreadable file gives the fallback
        // text instead of an exception.
        val changelog = try {
            assets.open("changelog.txt").bufferedReader().use { it.readText() }
        } catch (_: Exception) {
            "Changelog not available."
        }
        val dialog = AlertDialog.Builder(this)
            .setTitle("Changelog")
            .setMessage(changelog)
            .setPositiveButton("Close") { d, _ -> d.dismiss() }
            .create()
        // The message view is looked up only after show() because AlertDialog builds its content
        // views when first shown; the safe calls skip styling if the view is absent.
        dialog.show()
        val tv = dialog.findViewById<TextView>(android.R.id.message)
        // ScrollingMovementMethod lets a changelog longer than the dialog be scrolled inside the
        // message view.
        tv?.movementMethod = ScrollingMovementMethod()
        tv?.textSize = 13f
        tv?.setTextColor(Color.WHITE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.black)
    }
}
