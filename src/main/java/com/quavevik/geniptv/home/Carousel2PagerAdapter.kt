/*
 * Feeds the carousel2 ViewPager2 an effectively endless list by reporting Int.MAX_VALUE items and
 * mapping each position onto items modulo its size; taps report the raw adapter position.
 */
package com.quavevik.geniptv.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavevik.geniptv.R

class Carousel2PagerAdapter(
    private val items: List<MenuItem>,
    private val onTap: (position: Int) -> Unit
) : RecyclerView.Adapter<Carousel2PagerAdapter.VH>() {

    private val totalCount   = Int.MAX_VALUE
    /**
     * Middle of the range rounded down to a multiple of items.size, so it shows items[0]; with 6
     * items this is 1073741823 - 3 = 1073741820. An empty list throws ArithmeticException here.
     */
    val startPosition = (totalCount / 2) - (totalCount / 2) % items.size

    inner class VH(root: View) : RecyclerView.ViewHolder(root) {
        val image: ImageView = root.findViewById(R.id.ivMenuImage)
    }

    override fun getItemCount() = totalCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_menu_page_carousel2, parent, false)
        val vh = VH(root)
        root.setOnClickListener {
            // Read at click time because a recycled holder serves many positions; NO_POSITION is
            // skipped.
            val pos = vh.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) onTap(pos)
        }
        return vh
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position % items.size]
        holder.image.setImageResource(item.drawableRes)
        holder.image.contentDescription = item.contentDesc
    }
}
