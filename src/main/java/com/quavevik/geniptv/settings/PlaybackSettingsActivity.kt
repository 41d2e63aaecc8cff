/*
 * Builds the playback settings screen and binds each control directly to a property of the
 * injected ProgressManager: a spinner for the skip duration, a switch for watch progress, and two
 * paired SeekBar-plus-EditText controls for catchup hours and future EPG days. onCreate first
 * reads each stored value to seed its control, then attaches listeners that write changes back at
 * once. Both input paths of a paired control go through applyHours or applyEpgDays, which clamp
 * the value, store it and then move the other control to match.
 */
package com.quavevik.geniptv.settings

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Toast

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.quavevik.geniptv.R
import com.quavevik.geniptv.utils.ProgressManager
import com.google.android.material.switchmaterial.SwitchMaterial

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class PlaybackSettingsActivity : Hilt_PlaybackSettingsActivity() {

    @Inject
    lateinit var progressManager: ProgressManager

    /**
     * Skip durations in seconds offered by the spinner; the labels and the value written back on
     * selection both come from this list in the same order, so reordering it changes which value
     * each position stores.
     */
    private val skipOptions = listOf(10, 15, 20, 30, 45, 60, 90)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the screen to landscape in either direction following the sensor, then lets
        // content draw behind the system bars and hides them, letting them reappear briefly on a
        // swipe.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        setContentView(R.layout.activity_settings_playback)

        // Back only closes the screen; every change below is stored as soon as it is made, so
        // nothing is saved on exit.
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }

        val spinner = findViewById<Spinner>(R.id.spinnerSkipDuration)
        val labels = skipOptions.map { "${it}s" }
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, labels)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter

        val current = progressManager.skipDurationSeconds
        // indexOf gives -1 when the stored duration is not an option, e.g. 25, and the coercion
        // turns that into position 0, so the spinner shows 10s.
        val idx = skipOptions.indexOf(current).coerceAtLeast(0)
        spinner.setSelection(idx)

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // position indexes the same list the labels were built from, so the stored value
                // is always one of skipOptions.
                progressManager.skipDurationSeconds = skipOptions[position]
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        val switchProgress = findViewById<SwitchMaterial>(R.id.switchWatchProgress)
        // The switch starts from the stored flag and writes every toggle straight back.
        switchProgress.isChecked = progressManager.isWatchProgressEnabled
        switchProgress.setOnCheckedChangeListener { _, isChecked ->
            progressManager.isWatchProgressEnabled = isChecked
        }

        // Catchup hours setting (synced SeekBar + EditText)
        val seekBarCatchup = findViewById<SeekBar>(R.id.seekBarCatchupHours)
        val etCatchup = findViewById<EditText>(R.id.etCatchupHours)
        val currentCatchup = progressManager.catchupHours
        // SeekBar progress is zero-based while hours start at 1, so progress p means p + 1 hours:
        // 24 hours sits at progress 23, and a stored value outside 1..168 is pinned to the nearest
        // end.
        seekBarCatchup.progress = (currentCatchup - 1).coerceIn(0, 167)
        etCatchup.setText(currentCatchup.toString())

        // SeekBar drag — instant sync
        seekBarCatchup.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags are handled; the progress applyHours sets on the EditText path
                // also reaches this callback with fromUser false, and skipping it keeps the two
                // controls from updating each other in a loop.
                if (fromUser) applyHours(etCatchup, seekBarCatchup, progress + 1, fromSeekBar = true)
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })

        // EditText — apply the typed value on IME action
        etCatchup.setOnEditorActionListener { _, _, _ ->
            val raw = etCatchup.text.toString().toIntOrNull() ?: 1
            // Empty or non-numeric text was turned into 1 above; applyHours then clamps and stores
            // it.
            applyHours(etCatchup, seekBarCatchup, raw, fromSeekBar = false)
            getSystemService(InputMethodManager::class.java)
                .hideSoftInputFromWindow(etCatchup.windowToken, 0)
            // Returning true marks the editor action as handled, whatever action id fired, since
            // the listener ignores it.
            true
        }

        // EPG future days setting (synced SeekBar + EditText)
        val seekBarEpgDays = findViewById<SeekBar>(R.id.seekBarEpgFutureDays)
        val etEpgDays = findViewById<EditText>(R.id.etEpgFutureDays)
        val currentEpgDays = progressManager.epgFutureDays
        // Same zero-based mapping as catchup hours: 7 days sits at progress 6, and stored values
        // outside 1..14 are pinned to the ends.
        seekBarEpgDays.progress = (currentEpgDays - 1).coerceIn(0, 13)
        etEpgDays.setText(currentEpgDays.toString())

        // SeekBar drag — instant sync
        seekBarEpgDays.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) applyEpgDays(etEpgDays, seekBarEpgDays, progress + 1, fromSeekBar = true)
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })

        // EditText — apply the typed value on IME action
        etEpgDays.setOnEditorActionListener { _, _, _ ->
            val raw = etEpgDays.text.toString().toIntOrNull() ?: 7
            // Unparseable input defaults to 7 days here, not 1 as for catchup hours.
            applyEpgDays(etEpgDays, seekBarEpgDays, raw, fromSeekBar = false)
            getSystemService(InputMethodManager::class.java)
                .hideSoftInputFromWindow(etEpgDays.windowToken, 0)
            true
        }
    }

    /**
     * Clamps to 1..168, shows a toast when the input had to change (e.g. 200 becomes 168), stores
     * the clamped value, then updates only the control that did not start the change.
     */
    private fun applyHours(
        etCatchup: EditText,
        seekBarCatchup: SeekBar,
        rawValue: Int,
        fromSeekBar: Boolean
    ) {
        val clamped = rawValue.coerceIn(1, 168)
        if (rawValue != clamped) {
            Toast.makeText(this, "Value must be between 1 and 168", Toast.LENGTH_SHORT).show()
        }
        progressManager.catchupHours = clamped
        if (fromSeekBar) {
            // On a drag the text box is rewritten with the new value and loses focus, replacing
            // any half-typed entry.
            etCatchup.setText(clamped.toString())
            etCatchup.clearFocus()
        } else {
            // From the text box only the SeekBar moves, and only when its position differs from
            // the clamped value.
            if (seekBarCatchup.progress != clamped - 1) seekBarCatchup.progress = clamped - 1
        }
    }

    /**
     * Same flow as applyHours with the range 1..14 days: 0 becomes 1 with a toast, and the clamped
     * value is what gets stored.
     */
    private fun applyEpgDays(
        etEpgDays: EditText,
        seekBarEpgDays: SeekBar,
        rawValue: Int,
        fromSeekBar: Boolean
    ) {
        val clamped = rawValue.coerceIn(1, 14)
        if (rawValue != clamped) {
            Toast.makeText(this, "Value must be between 1 and 14", Toast.LENGTH_SHORT).show()
        }
        progressManager.epgFutureDays = clamped
        if (fromSeekBar) {
            etEpgDays.setText(clamped.toString())
            etEpgDays.clearFocus()
        } else {
            if (seekBarEpgDays.progress != clamped - 1) seekBarEpgDays.progress = clamped - 1
        }
    }
}
