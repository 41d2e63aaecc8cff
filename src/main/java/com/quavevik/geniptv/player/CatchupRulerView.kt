/*
 * Draws a timeline that is not touchable, mapping totalSeconds after startEpochMs across the
 * padded width. It draws ticks every 30 minutes, taller and brighter on whole hours, rising from
 * the bottom edge. Every 6 hours from the start it adds a label with the clock time in HH:mm. Both
 * setters redraw, and nothing is drawn until the start is non-zero and the span is positive.
 */
package com.quavevik.geniptv.player

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CatchupRulerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // Start time as epoch milliseconds
    var startEpochMs: Long = 0L
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The duration the width stands for, in seconds; the default 86400 is one day.
     */
    var totalSeconds: Int = 86400
        set(value) {
            field = value
            invalidate()
        }

    private val density = context.resources.displayMetrics.density

    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 1.5f * density
    }

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        textSize = 9f * density
        textAlign = Paint.Align.CENTER
    }

    /**
     * Labels use the device's default time zone and locale, so the same start can show different
     * clock times on different devices.
     */
    private val sdf = SimpleDateFormat("HH:mm", Locale.getDefault()).apply {
        timeZone = TimeZone.getDefault()
    }

    override fun onDraw(canvas: Canvas) {
        // Skips drawing when there is no start time or no positive span; this also keeps the
        // division at 214 from dividing by zero.
        if (totalSeconds <= 0 || startEpochMs == 0L) return

        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = height.toFloat()
        val ox = paddingLeft.toFloat()

        // Tick heights
        val majorTickH = h * 0.55f  // 1h ticks
        val minorTickH = h * 0.30f  // 30min ticks
        // The label baseline sits 3dp above the top of the hour ticks.
        val labelY = h - majorTickH - 3f * density

        // Draw ticks every 30 minutes
        val stepSeconds = 1800 // 30 minutes
        var t = 0
        // t runs from 0 in 1800-second steps. A tick at the right end appears only when
        // totalSeconds is a multiple of 1800, e.g. 86400 gives 49 ticks.
        while (t <= totalSeconds) {
            val x = ox + (t.toFloat() / totalSeconds) * w
            // Six-hour marks count from the start, not from midnight, e.g. a 13:10 start gives
            // labels 13:10, 19:10, 01:10 and so on.
            val is6h = (t % (6 * 3600)) == 0
            val isHour = (t % 3600) == 0

            // Alpha and stroke width are set again on every tick because tickPaint is shared by
            // hour and half-hour ticks.
            tickPaint.alpha = if (isHour) 180 else 100
            tickPaint.strokeWidth = if (isHour) 2f * density else 1f * density

            val tickH = if (isHour) majorTickH else minorTickH
            canvas.drawLine(x, h - tickH, x, h, tickPaint)

            // Draw time label every 6 hours
            if (is6h) {
                // Multiplying by 1000L keeps the arithmetic in Long, so large offsets in seconds
                // do not overflow Int.
                val epochMs = startEpochMs + t * 1000L
                val label = sdf.format(Date(epochMs))
                labelPaint.alpha = 200
                canvas.drawText(label, x, labelY, labelPaint)
            }

            t += stepSeconds
        }
    }
}
