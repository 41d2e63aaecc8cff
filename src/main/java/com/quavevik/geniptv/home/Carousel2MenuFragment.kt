/*
 * Shows the menu as an endlessly looping ViewPager2 carousel: the centered page is full size with
 * a neon glow, and up to two pages on each side are shrunk, lowered, dimmed and pulled inward.
 * setupCarousel runs once the view exists. It pads the pager so one page sits centered and turns
 * off clipping on the pager and its inner RecyclerView so side pages stay visible. It then
 * attaches a Carousel2PagerAdapter at a mid-range start and installs a page transformer that
 * styles each page by its offset from the center. Tapping the centered page asks MainActivity to
 * navigate; tapping any other page scrolls it to the center.
 */
package com.quavevik.geniptv.home

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.quavevik.geniptv.MainActivity
import com.quavevik.geniptv.R
import kotlin.math.abs

class Carousel2MenuFragment : Fragment() {

    private lateinit var viewPager: ViewPager2
    private lateinit var adapter: Carousel2PagerAdapter

    /**
     * Read from the fragment's resources, so it is only usable while attached; the transformer
     * uses it to turn dp values into pixels.
     */
    private val density: Float get() = resources.displayMetrics.density

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_carousel2_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.viewPager2)
        setupCarousel()
    }

    private fun setupCarousel() {
        val items = menuItems()

        // Uses the system display metrics. Each page is 32% of the screen width, and equal side
        // padding centers it; a 1080 px screen gives 345 px pages and 367 px of padding.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val pageWidth   = (screenWidth * 0.32f).toInt()
        val padding     = (screenWidth - pageWidth) / 2
        viewPager.setPadding(padding, 0, padding, 0)
        viewPager.clipToPadding = false
        viewPager.clipChildren  = false

        // Allow inner RecyclerView to show overflowing items at edges
        val innerRv = viewPager.getChildAt(0) as? RecyclerView
        innerRv?.clipChildren    = false
        innerRv?.clipToPadding   = false
        innerRv?.overScrollMode  = View.OVER_SCROLL_NEVER

        // Adapter positions run far past items.size, so the position is reduced modulo the list
        // size before navigating; a tap on a side page only animates it to the center.
        adapter = Carousel2PagerAdapter(items) { pos ->
            if (pos == viewPager.currentItem) {
                (activity as? MainActivity)?.navigateTo(pos % items.size)
            } else {
                viewPager.setCurrentItem(pos, true)
            }
        }
        viewPager.adapter              = adapter
        // Keeps four pages attached on each side of the current one, so the neighbor and distant
        // bands of the transformer have pages to draw.
        viewPager.offscreenPageLimit   = 4
        // Jumps without animation to the adapter's mid-range start, which maps to the first menu
        // item and leaves room to scroll both ways.
        viewPager.setCurrentItem(adapter.startPosition, false)

        // position is the page's offset from the center in page widths (0 centered, ±1 neighbor),
        // and the bands below are picked by its absolute value, split at half-page boundaries.
        viewPager.setPageTransformer { page, position ->
            val absPos      = abs(position)
            val glowWrapper = page.findViewById<View>(R.id.glowWrapper)

            when {
                // ── Center: big, bright, neon glow ────────────────────────────
                absPos < 0.5f -> {
                    page.scaleX       = 1.0f
                    page.scaleY       = 1.0f
                    page.translationY = 0f
                    page.translationZ = 50f * density
                    page.alpha        = 1.0f
                    page.translationX = 0f
                    glowWrapper?.setBackgroundResource(R.drawable.glow_neon)
                }

                // ── Closest neighbors (0.5 → 1.5): pulled inward ──────────────
                absPos < 1.5f -> {
                    page.scaleX       = 0.72f
                    page.scaleY       = 0.72f
                    // translationY values here are raw pixels, while translationZ is scaled by
                    // density.
                    page.translationY = 60f
                    page.translationZ = 30f * density   // above distant cards
                    page.alpha        = 0.85f
                    // A neighbor sits one page width away, and pulling it a quarter width toward
                    // the center (sign taken from its side) makes it overlap the center card.
                    val pull = page.width * 0.25f
                    page.translationX = if (position > 0) -pull else pull
                    glowWrapper?.setBackgroundResource(0)
                }

                // ── Distant: furthest visible card ────────────────────────────
                // Placed just outside the outer edge of the closest card, plus 4dp.
                absPos < 2.5f -> {
                    val w = page.width.toFloat()
                    page.scaleX       = 0.50f
                    page.scaleY       = 0.50f
                    page.translationY = 110f
                    page.translationZ = 10f * density
                    page.alpha        = 0.65f
                    // With w = 100 px, the scaled neighbor's center is at 75 and its outer edge at
                    // 75 + 36 = 111. A half-scale card needs its center at 111 + 25 = 136, so pull
                    // = 200 - 136 + 4dp, and the distant card's center lands at 136 minus 4dp.
                    val d1Center       = w * 0.75f
                    val d1OuterEdge    = d1Center + w * 0.72f / 2f
                    val d2HalfWidth    = w * 0.50f / 2f
                    val d2TargetCenter = d1OuterEdge + d2HalfWidth
                    val pull = 2f * w - d2TargetCenter + 4f * density
                    page.translationX = if (position > 0) -pull else pull
                    glowWrapper?.setBackgroundResource(0)
                }

                // ── Off-screen ────────────────────────────────────────────────
                else -> {
                    // Pages two and a half or more away are hidden by alpha alone; their scale and
                    // translations keep whatever the last band set.
                    page.alpha = 0f
                    glowWrapper?.setBackgroundResource(0)
                }
            }
        }
    }
}
