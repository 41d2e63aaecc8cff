/*
 * Binds a numeric setting to both a SeekBar and an EditText so either can change it and both end
 * up showing the stored value. Every change goes through one local apply function that clamps,
 * warns, stores and then updates the other widget. A separate helper formats a cache size in bytes
 * with the platform's file-size formatter.
 */
package com.quavevik.geniptv.settings

import android.app.Activity
import android.text.format.Formatter
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Toast

/**
 * Keeps a SeekBar and an EditText in step over [min]..[max], the way PlaybackSettingsActivity does
 * its fields: a drag applies at once, typed text on the IME action (non-numeric text becomes
 * [fallback]); an out-of-range value is clamped with a toast, then handed to [store]. Progress is
 * zero-based: progress = value - min.
 */
internal fun Activity.bindRangeSetting(
    seekBar: SeekBar, editText: EditText, min: Int, max: Int, current: Int, fallback: Int, store: (Int) -> Unit
) {
    // Progress is clamped to the bar's range while the text shows current as it is. For example,
    // min 5, max 60 and current 3 give progress 0 and text "3".
    seekBar.progress = (current - min).coerceIn(0, max - min)
    editText.setText(current.toString())

    fun apply(raw: Int, fromSeekBar: Boolean) {
        val clamped = raw.coerceIn(min, max)
        // The toast appears only when clamping changed the value, e.g. 100 with max 60 stores 60.
        if (raw != clamped) {
            Toast.makeText(this, "Value must be between $min and $max", Toast.LENGTH_SHORT).show()
        }
        store(clamped)
        if (fromSeekBar) {
            editText.setText(clamped.toString())
            editText.clearFocus()
        } else if (seekBar.progress != clamped - min) {
            seekBar.progress = clamped - min
        }
    }

    seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
            // Only user drags are applied. Progress 20 with min 5 stores 25.
            if (fromUser) apply(progress + min, fromSeekBar = true)
        }
        override fun onStartTrackingTouch(sb: SeekBar) {}
        override fun onStopTrackingTouch(sb: SeekBar) {}
    })

    editText.setOnEditorActionListener { _, _, _ ->
        apply(editText.text.toString().toIntOrNull() ?: fallback, fromSeekBar = false)
        getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(editText.windowToken, 0)
        // Returning true consumes every editor action, whatever its id.
        true
    }
}

/** "EPG cache: 12 kB" style label for a cache size in bytes. */
internal fun Activity.cacheSizeLabel(name: String, bytes: Long) = "$name: ${Formatter.formatFileSize(this, bytes)}"
