/*
 * Shows a list of series as cards with a cover image and a title in a RecyclerView. submitList
 * replaces the whole list and redraws every row. Tapping a card passes the series bound to it to
 * the onSeriesClick callback from the constructor.
 */
package com.quavevik.geniptv.series

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quavevik.geniptv.R
import com.quavevik.geniptv.data.model.XtreamSeries

class SeriesAdapter(
    private val onSeriesClick: (XtreamSeries) -> Unit
) : RecyclerView.Adapter<SeriesAdapter.ViewHolder>() {

    private var seriesList: List<XtreamSeries> = emptyList()

    fun submitList(newList: List<XtreamSeries>) {
        seriesList = newList
        // Replaces everything without comparing old and new items, so every visible row is bound
        // again.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_series_card, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val series = seriesList[position]
        holder.tvTitle.text = series.name

        // Glide shows the nocover drawable while loading, when loading fails, and when the cover
        // is null.
        Glide.with(holder.itemView.context)
            .load(series.cover)
            .placeholder(R.drawable.nocover)
            .error(R.drawable.nocover)
            .fallback(R.drawable.nocover)
            .centerCrop()
            .into(holder.ivCover)

        // The listener is set on each bind, so a recycled view reports the series now at its
        // position rather than an earlier one.
        holder.itemView.setOnClickListener { onSeriesClick(series) }
    }

    override fun getItemCount(): Int = seriesList.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: ImageView = view.findViewById(R.id.ivSeriesCover)
        val tvTitle: TextView = view.findViewById(R.id.tvSeriesTitle)
    }
}
