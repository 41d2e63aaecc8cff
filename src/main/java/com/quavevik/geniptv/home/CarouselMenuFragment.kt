/*
 * Builds a cover-flow menu on a horizontal RecyclerView. Cards are sized from the screen, a
 * LinearSnapHelper snaps the nearest card to the middle, and every scroll calls applyCoverFlow to
 * restyle each child by its distance from the center. A one-time global-layout listener scrolls to
 * the adapter's start position once the list has a width, then runs the first transform pass.
 * cardWidthPx is shared state: setupCarousel sets it, and the layout manager and applyCoverFlow
 * read it, so it must be set before either runs. Tapping a card navigates through MainActivity
 * using the adapter position modulo the item count.
 */
package com.quavevik.geniptv.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.quavevik.geniptv.MainActivity
import com.quavevik.geniptv.R
import kotlin.math.abs

/**
 * Cover-flow menu:
 *   Center   → full size + neon glow, raised highest
 *   Neighbors (absPos 1→2) → scale 60%→45%, alpha 70%→40%, pulled toward center
 *   Beyond   → hidden
 *
 * extraLayoutSpace lays out two card widths on each side.
 */
class CarouselMenuFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CoverFlowAdapter
    private lateinit var snapHelper: LinearSnapHelper
    private var cardWidthPx = 0
    /**
     * Adapter position of the card last found under the snap point; -1 until one is found.
     */
    private var currentCenterPos = -1

    private val density: Float get() = resources.displayMetrics.density
    /**
     * 6dp rounded to whole pixels; at density 2.0 this is 12 px.
     */
    private val glowPx get() = (6 * density + 0.5f).toInt()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_carousel_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.rvCarousel)
        setupCarousel()
    }

    private fun setupCarousel() {
        val dm          = resources.displayMetrics
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels

        // On a 1080 x 720 screen the card is 712 px wide with a raw height of 474; the cap of 612
        // does not apply, so the height stays 474.
        cardWidthPx       = (screenWidth * 0.66f).toInt()
        val cardHeightRaw = (cardWidthPx * 2f / 3f).toInt()
        val cardHeightPx  = minOf(cardHeightRaw, (screenHeight * 0.85f).toInt())

        val items = menuItems()
        // Adapter positions are reduced modulo items.size to get the menu index passed to
        // navigateTo.
        adapter = CoverFlowAdapter(items, cardWidthPx, cardHeightPx, glowPx) { position ->
            (activity as? MainActivity)?.navigateTo(position % items.size)
        }

        recyclerView.layoutManager = object : LinearLayoutManager(
            requireContext(), HORIZONTAL, false
        ) {
            // Lays out two extra card widths before (index 0) and after (index 1) the visible
            // area, so cards pulled in from off screen already exist as children to transform.
            override fun calculateExtraLayoutSpace(
                state: RecyclerView.State, extraLayoutSpace: IntArray
            ) {
                extraLayoutSpace[0] = cardWidthPx * 2
                extraLayoutSpace[1] = cardWidthPx * 2
            }
        }

        recyclerView.adapter = adapter
        snapHelper = LinearSnapHelper().also { it.attachToRecyclerView(recyclerView) }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) = applyCoverFlow(rv)
        })

        // The offset centers an item whose width is the card plus glowPx on each side. It needs
        // recyclerView.width, which is known only after layout, so the listener removes itself
        // first and runs once.
        val itemWidthPx = cardWidthPx + glowPx * 2
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val offset = (recyclerView.width - itemWidthPx) / 2
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    manager.scrollToPositionWithOffset(adapter.startPosition, offset)
                    // Styles the children right away instead of waiting for the first user scroll.
                    applyCoverFlow(recyclerView)
                }
            }
        )
    }

    /**
     * Distances come from each child's laid-out left and right, which translations do not change,
     * so repeated passes never compound.
     */
    private fun applyCoverFlow(rv: RecyclerView) {
        val rvCenterX = rv.width / 2f

        for (i in 0 until rv.childCount) {
            val child   = rv.getChildAt(i) ?: continue
            val childCX = (child.left + child.right) / 2f
            val distPx  = abs(rvCenterX - childCX)

            // Fractional distance in card-widths from center
            val ratio = distPx / cardWidthPx

            // Normalized path: absPos 0→3 covers all distances
            // 0–1 : main fall  (center → neighbor)
            // 1–2 : neighbor → edge
            // 2–3 : clamped, stays at Y=110
            val absPos  = ratio.coerceIn(0f, 3f)
            val side    = if (childCX > rvCenterX) 1f else -1f // +1=right, -1=left
            // factor stays 0 up to one card width and rises to 1 at two widths; absPos 1.5 gives
            // 0.5.
            val factor  = (absPos - 1f).coerceIn(0f, 1f)      // 0 in main-fall, 0→1 beyond

            // ── Scale ─────────────────────────────────────────
            val scale = when {
                // With a 712 px card and a child 534 px from center, absPos is 0.75, giving scale
                // 0.70, alpha 0.775, transY 37.5dp, transZ 12.5dp and transX about 294 px toward
                // the center.
                absPos <= 1f -> 1.0f - 0.40f * absPos          // 1.00 → 0.60
                absPos <= 2f -> 0.60f - 0.15f * factor           // 0.60 → 0.45
                else         -> 0f                               // fully hidden
            }

            // ── Alpha ──────────────────────────────────────────
            val alpha = when {
                absPos <= 1f -> 1.0f - 0.30f * absPos          // 1.00 → 0.70
                absPos <= 2f -> 0.70f - 0.30f * factor           // 0.70 → 0.40
                else         -> 0f                               // fully hidden
            }

            // ── TranslationY in px ────────────────────────────
            val transY = when {
                absPos <= 1f -> density * 50f * absPos           //   0 → 50dp
                absPos <= 2f -> density * (50f + 60f * factor)  //  50 → 110dp
                else         -> density * 110f                  // beyond stays at 110dp
            }

            // ── TranslationZ in px ────────────────────────────
            // center: 20dp, neighbor: 10dp, edges: 0
            val transZ = when {
                absPos <= 1f -> density * (20f - 10f * absPos)  // 20 → 10dp
                absPos <= 2f -> density * (10f - 10f * factor)  // 10 → 0dp
                else         -> 0f
            }

            // ── TranslationX in px ────────────────────────────
            // Pulled toward center: LEFT = positive, RIGHT = negative
            val transX = when {
                // Negating side pulls right-hand cards left and left-hand cards right, reaching
                // 75% of a card width at absPos 2 and staying there beyond.
                absPos <= 1f -> -side * cardWidthPx * 0.55f * absPos        // 0 → 55%
                else         -> -side * cardWidthPx * (0.55f + 0.20f * factor) // 55 → 75%
            }

            // Only cards within half a card width of the center get the glow background.
            if (absPos < 0.5f) {
                child.setBackgroundResource(R.drawable.glow_neon)
            } else {
                child.setBackgroundResource(0)
            }

            child.apply {
                scaleX       = scale
                scaleY       = scale
                this.alpha   = alpha
                translationY = transY
                translationZ = transZ
                translationX = transX
            }
        }

        // ── Center detection ────
        val snapView = snapHelper.findSnapView(rv.layoutManager) ?: return
        val snapPos  = rv.getChildAdapterPosition(snapView)
        // Updates only on a real change and ignores NO_POSITION.
        if (snapPos != RecyclerView.NO_POSITION && snapPos != currentCenterPos) {
            currentCenterPos = snapPos
        }
    }
}
