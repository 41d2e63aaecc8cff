/*
 * Shows the top-level settings menu as a landscape, full-screen page whose rows each open one
 * settings screen in its own activity; the back button finishes it. It reads and stores no
 * settings itself, and each sub-screen handles its own values.
 */
package com.quavevik.geniptv.settings

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.quavevik.geniptv.R

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SettingsActivity : Hilt_SettingsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        // Lets content draw behind the system bars and then hides them, with the bars coming back
        // briefly on a swipe, the same setup the playback settings screen uses.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        setContentView(R.layout.activity_settings)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }

        // Each row starts its sub-screen without calling finish(), so this menu stays on the back
        // stack and leaving a sub-screen returns here.
        findViewById<LinearLayout>(R.id.rowServer).setOnClickListener {
            startActivity(Intent(this, ServerSettingsActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.rowAppearance).setOnClickListener {
            startActivity(Intent(this, AppearanceSettingsActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.rowPlayback).setOnClickListener {
            startActivity(Intent(this, PlaybackSettingsActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.rowEpg).setOnClickListener {
            startActivity(Intent(this, EpgSettingsActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.rowCache).setOnClickListener {
            startActivity(Intent(this, CacheSettingsActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.rowAbout).setOnClickListener {
            startActivity(Intent(this, AboutSettingsActivity::class.java))
        }
    }
}
