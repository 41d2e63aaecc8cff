package com.quavevik.geniptv.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavevik.geniptv.R

class CoverFlowAdapter(
    private val items: List<MenuItem>,
    private val cardWidth: Int,
    private val cardHeight: Int,
    private val glowPx: Int,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<CoverFlowAdapter.VH>() {

    // Virtual infinite list. Start in the middle so we can scroll both directions
    val startPosition: Int = (Int.MAX_VALUE / 2) - ((Int.MAX_VALUE / 2) % items.size)

    /**
     * Positions are virtual and map to items through position % items.size.
     */
    override fun getItemCount(): Int = Int.MAX_VALUE

    inner class VH(val wrapper: FrameLayout) : RecyclerView.ViewHolder(wrapper) {
        val image: ImageView = wrapper.findViewById(R.id.ivMenuImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val wrapper = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_menu_page, parent, false) as FrameLayout

        // Set exact card dimensions + glow padding on all sides
        wrapper.layoutParams = RecyclerView.LayoutParams(
            cardWidth + glowPx * 2,
            cardHeight + glowPx * 2
        )
        return VH(wrapper)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position % items.size]
        holder.image.setImageResource(item.drawableRes)
        holder.image.contentDescription = item.contentDesc

        // Use bindingAdapterPosition in the listener to get the CURRENT position (after recycling)
        holder.wrapper.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                // pos is the virtual position, not an item index. The item is pos % items.size.
                onItemClick(pos)
            }
        }
    }
}
