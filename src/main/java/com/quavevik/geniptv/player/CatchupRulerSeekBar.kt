/*
 * Draws a touch seek bar whose track stands for the last catchupHours hours, with a tick every
 * half hour and labels counting back to "LIVE" at the right end. A touch down or move turns the x
 * position into a progress value from 0 to 1 and reports it through onProgressChanged. Lifting or
 * cancelling the touch reports the final value through onSeekComplete. The progress setter clamps
 * the value and redraws the view, and onDraw places both the blue fill and the thumb from that
 * value.
 */
package com.quavevik.geniptv.player

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class CatchupRulerSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = context.resources.displayMetrics.density

    private val trackPaint = Paint().apply {
        color = Color.parseColor("#33FFFFFF")
        style = Paint.Style.FILL
    }

    private val progressPaint = Paint().apply {
        color = Color.parseColor("#00BFFF")
        style = Paint.Style.FILL
    }

    private val majorTickPaint = Paint().apply {
        color = Color.WHITE
        strokeWidth = 2f
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    private val minorTickPaint = Paint().apply {
        color = Color.parseColor("#888888")
        strokeWidth = 1f
        style = Paint.Style.STROKE
    }

    private val labelPaint = Paint().apply {
        color = Color.WHITE
        textSize = 10 * density
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
    }

    private val thumbPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    var progress: Float = 1.0f
        set(value) {
            // Clamps the value so the fill and thumb stay on the track, e.g. 1.3 becomes 1.0 and
            // -0.2 becomes 0.
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    /**
     * Sets how many hours the track spans, so it decides the tick count and the labels; the setter
     * stores the value as given and only redraws.
     */
    var catchupHours: Int = 24
        set(value) {
            field = value
            invalidate()
        }

    /**
     * True from a down or move until the next up or cancel; only onTouchEvent changes it.
     */
    var isTouching: Boolean = false
    var onProgressChanged: ((Float) -> Unit)? = null
    var onSeekComplete: ((Float) -> Unit)? = null

    private val trackH = 6f * density
    private val majorTickH = 10f * density
    private val minorTickH = 8f * density
    private val thumbR = 7f * density
    private val labelOffset = 28f * density

    init {
        isClickable = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is the parent's offered size as given, while the height is always 90dp
        // whatever the parent asks for.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (90f * density).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        // This 16dp padding must match the one in onTouchEvent, or touch positions would not line
        // up with the drawn track.
        val padding = 16f * density
        val drawWidth = width - padding * 2
        // The track sits at 40% of the height, leaving room below it for the labels drawn
        // labelOffset lower.
        val trackY = height * 0.4f

        val trackRect = RectF(padding, trackY - trackH / 2, padding + drawWidth, trackY + trackH / 2)
        canvas.drawRoundRect(trackRect, trackH / 2, trackH / 2, trackPaint)

        // The fill ends at drawWidth × progress, e.g. progress 0.5 with a 300px draw width ends
        // 150px past the padding.
        val progressRect = RectF(padding, trackY - trackH / 2, padding + drawWidth * progress, trackY + trackH / 2)
        canvas.drawRoundRect(progressRect, trackH / 2, trackH / 2, progressPaint)

        // There are two ticks per hour, and the inclusive loop draws both ends, e.g. 24 hours
        // gives 49 ticks.
        val totalTicks = catchupHours * 2
        for (i in 0..totalTicks) {
            val x = padding + (i.toFloat() / totalTicks) * drawWidth
            // Even indices fall on whole hours, and only those get the taller white tick and may
            // get a label.
            val isHourMark = (i % 2 == 0)
            val tickH = if (isHourMark) majorTickH else minorTickH
            val paint = if (isHourMark) majorTickPaint else minorTickPaint

            canvas.drawLine(x, trackY - tickH / 2, x, trackY + tickH / 2, paint)

            if (isHourMark) {
                val hoursFromStart = i / 2
                // Index 0 at the left is catchupHours before live, and the last index is 0, which
                // means live.
                val hoursBeforeLive = catchupHours - hoursFromStart
                // The LIVE label is right-aligned so it ends at the track edge instead of spilling
                // past it. The alignment is then reset to CENTER because labelPaint is shared by
                // every label.
                if (hoursBeforeLive == 0) {
                    labelPaint.textAlign = Paint.Align.RIGHT
                    canvas.drawText("LIVE", x, trackY + labelOffset, labelPaint)
                    labelPaint.textAlign = Paint.Align.CENTER
                } else if (hoursBeforeLive == catchupHours) {
                    labelPaint.textAlign = Paint.Align.LEFT
                    canvas.drawText("-${hoursBeforeLive}h", x, trackY + labelOffset, labelPaint)
                    labelPaint.textAlign = Paint.Align.CENTER
                } else if (hoursBeforeLive % 6 == 0) {
                    canvas.drawText("-${hoursBeforeLive}h", x, trackY + labelOffset, labelPaint)
                }
            }
        }

        // The thumb is centred on the same x where the progress fill ends.
        canvas.drawCircle(padding + drawWidth * progress, trackY, thumbR, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val padding = 16f * density
        val drawWidth = width - padding * 2
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                isTouching = true
                // The touch x becomes a fraction of the track, and touches in the padding clamp to
                // 0 or 1. For example, width 332px at density 1 gives drawWidth 300, so x=166 maps
                // to 0.5.
                val newProgress = ((event.x - padding) / drawWidth).coerceIn(0f, 1f)
                progress = newProgress
                // This fires on every down and move, so a listener gets a stream of values during
                // a drag.
                onProgressChanged?.invoke(newProgress)
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isTouching = false
                // Reports the last value set by a down or move, not the release position.
                onSeekComplete?.invoke(progress)
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
