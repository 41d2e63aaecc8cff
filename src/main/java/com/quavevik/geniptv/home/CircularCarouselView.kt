package com.quavevik.geniptv.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.quavevik.geniptv.R
import kotlin.math.cos
import kotlin.math.sin

/**
 * Every card is laid out at the same centred rectangle. The ring position comes only from scale,
 * translation, alpha and elevation set in updateCardPositions.
 */
class CircularCarouselView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Radius and arc scale with the view size, so they read 0 until the view has been laid out.
     */
    private val circleRadiusPx: Float get() = width * 0.32f
    private val verticalArcPx: Float get() = height * 0.18f
    
    private val items = menuItems()
    private var selectedIndex = 0
    private var currentAngle = 0f // The current rotation offset in degrees
    private var animator: ValueAnimator? = null

    private var touchStartX = 0f
    private var touchStartY = 0f
    private var isSwiping = false
    private val swipeThreshold = 60f

    var onNavigate: ((Int) -> Unit)? = null
    private val cardViews = mutableListOf<View>()

    init {
        // Children may draw outside the view bounds
        clipChildren = false
        clipToPadding = false
        setupCards()
    }

    private fun setupCards() {
        val inflater = LayoutInflater.from(context)
        items.forEachIndexed { index, item ->
            val cardView = inflater.inflate(R.layout.item_menu_page, this, false)
            cardView.findViewById<ImageView>(R.id.ivMenuImage).setImageResource(item.drawableRes)
            cardView.setOnClickListener { onCardTapped(index) }
            addView(cardView)
            cardViews.add(cardView)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        
        // Card sizes: width is 52.5% of our custom view, height is 2/3 of the card width
        val cardW = (measuredWidth * 0.525f).toInt()
        val cardH = (cardW.toFloat() * 2f / 3f).toInt()
        
        val childW = MeasureSpec.makeMeasureSpec(cardW, MeasureSpec.EXACTLY)
        val childH = MeasureSpec.makeMeasureSpec(cardH, MeasureSpec.EXACTLY)
        
        cardViews.forEach { it.measure(childW, childH) }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val w = r - l
        val h = b - t
        
        val cardW = (w * 0.525f).toInt()
        val cardH = (cardW.toFloat() * 2f / 3f).toInt()
        
        val cl = (w - cardW) / 2
        val ct = (h - cardH) / 2

        cardViews.forEach { card ->
            card.layout(cl, ct, cl + cardW, ct + cardH)
        }
        // Positions read width and height, so they run after this layout pass instead of inside
        // it.
        if (changed) {
            post { updateCardPositions() }
        }
    }

    private fun updateCardPositions() {
        val n = items.size
        for (i in 0 until n) {
            val card = cardViews[i]
            val offsetFromSelected = (i - selectedIndex + n) % n
            val logicalOffset = if (offsetFromSelected > n / 2) offsetFromSelected - n else offsetFromSelected
            
            // Angle for this card in the circle
            // 360 / 6 = 60 degrees per item
            val angleDeg = (logicalOffset * 60.0) + currentAngle
            val angleRad = Math.toRadians(angleDeg)
            
            // Standard Parametric Equations for a circle
            // X = sin(theta) -> horizontal position
            // Y = cos(theta) -> scale and vertical position
            val scaleFactor = cos(angleRad).toFloat() // 1.0 at front, 0.0 at sides, -1.0 at back
            val baseTranslation = sin(angleRad).toFloat() // -1.0 left, 0.0 middle, 1.0 right
            
            // 1. Scale and Depth
            // Smaller as they move back
            val scale = 0.3f + ((scaleFactor + 1f) / 2f) * 0.7f
            card.scaleX = scale
            card.scaleY = scale
            
            // 2. Horizontal Position
            card.translationX = baseTranslation * circleRadiusPx
            
            // 3. Vertical Arc
            val screenH = Resources.getSystem().displayMetrics.heightPixels
            
            // Shift all cards down by 10% of the screen height
            val anchorYOffset = screenH * 0.10f
            
            val dropProgress = (1f - scaleFactor) / 2f // 0.0 at front, 1.0 at back
            val arcAmount = screenH * 0.05f
            
            // The front card sits at anchor - verticalArcPx. The back card sits at anchor +
            // verticalArcPx + arcAmount, so the ring tilts toward the viewer.
            card.translationY = anchorYOffset + (scaleFactor * -1f * verticalArcPx) + (dropProgress * arcAmount)
            
            // 4. Elevation and Alpha
            card.translationZ = (scaleFactor + 1f) * 25f
            card.alpha = 0.4f + ((scaleFactor + 1f) / 2f) * 0.6f
            
            // Glow only on the card that is at the front
            val isSelected = ((angleDeg % 360) + 360) % 360 < 10 || ((angleDeg % 360) + 360) % 360 > 350
            card.setBackgroundResource(if (isSelected) R.drawable.glow_neon else 0)
        }
    }

    private fun onCardTapped(index: Int) {
        if (index == selectedIndex) {
            onNavigate?.invoke(index)
        } else {
            rotateTo(index)
        }
    }

    private fun rotateTo(targetIndex: Int) {
        // A turn still running is ended first: its end listener moves selectedIndex to its target
        // and resets the angle, and the new turn is measured from there.
        animator?.cancel()
        val n = items.size
        // Turns the shortest way. Going from 0 to 5 gives offset 5, which becomes -1, so the ring
        // turns +60° rather than -300°.
        val offset = (targetIndex - selectedIndex + n) % n
        val logicalOffset = if (offset > n / 2) offset - n else offset
        
        // If target is at index 2, it's at +120 degrees.
        // To bring it to 0, we rotate by -120.
        val finalTargetAngle = currentAngle - (logicalOffset * 60f)

        animator = ValueAnimator.ofFloat(currentAngle, finalTargetAngle).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                currentAngle = it.animatedValue as Float
                updateCardPositions()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    selectedIndex = targetIndex
                    // Once selectedIndex points at the target, that card's offset is 0, so
                    // resetting the angle to 0 leaves every card where the animation ended.
                    currentAngle = 0f // Reset to 0 for looping
                    updateCardPositions()
                }
            })
            start()
        }
    }

    /**
     * The view takes over only after a move beyond 60px that is over 1.5× the vertical move. Taps
     * therefore still reach the cards' click listeners.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = ev.x
                touchStartY = ev.y
                isSwiping = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - touchStartX
                val dy = ev.y - touchStartY
                // Dominant horizontal swipe steals touch event
                if (!isSwiping && Math.abs(dx) > swipeThreshold && Math.abs(dx) > Math.abs(dy) * 1.5f) {
                    isSwiping = true
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.x
                touchStartY = event.y
                isSwiping = false
                // Must return true to continue receiving MOVE and UP events
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - touchStartX
                val dy = event.y - touchStartY
                if (!isSwiping && Math.abs(dx) > swipeThreshold && Math.abs(dx) > Math.abs(dy) * 1.5f) {
                    isSwiping = true
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (isSwiping) {
                    // Ends a turn still running, so the next card is counted from its target.
                    animator?.cancel()
                    val dx = event.x - touchStartX
                    // Swiping left brings the next item forward and swiping right the previous
                    // one, both wrapping around the six.
                    if (dx < 0) rotateTo((selectedIndex + 1) % items.size)
                    else rotateTo((selectedIndex - 1 + items.size) % items.size)
                    isSwiping = false
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                isSwiping = false
            }
        }
        // All other actions are consumed too, so no parent sees this gesture.
        return true
    }
}
