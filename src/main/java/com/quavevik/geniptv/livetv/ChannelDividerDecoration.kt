/*
 * Draws, over the items, a dark grey band one pixel high across the full width under each visible
 * child except the last.
 */
package com.quavevik.geniptv.livetv

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a clean 1-px divider between RecyclerView items.
 */
internal class ChannelDividerDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply {
        color = Color.parseColor("#2A2A2A")
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = 0f
        val right = parent.width.toFloat()
        val count = parent.childCount
        // Stopping at count - 1 leaves the last attached child without a line; with zero or one
        // child nothing is drawn.
        for (i in 0 until count - 1) {
            val child = parent.getChildAt(i)
            val y = child.bottom.toFloat()
            c.drawRect(left, y, right, y + 1f, paint)
        }
    }
}
