/*
 * Binds a list of Xtream live streams to channel rows. Each row shows the name, icon and badges,
 * plus either the current programme title with a progress bar or, in search mode, the channel's
 * category name. Three setters replace the channels, the EPG map or the category-name lookup, and
 * each one rebinds every row. A tap hands the bound stream back through the constructor callback.
 * The progress bar's start and end times come from resolveMs, which turns Unix seconds or UTC text
 * into epoch milliseconds.
 */
package com.quavevik.geniptv.livetv

import android.graphics.Color
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quavevik.geniptv.R
import com.quavevik.geniptv.data.model.XtreamEpgEntry
import com.quavevik.geniptv.data.model.XtreamStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ChannelAdapter(
    private val onChannelClick: (XtreamStream) -> Unit
) : RecyclerView.Adapter<ChannelAdapter.ViewHolder>() {

    private var channels: List<XtreamStream> = emptyList()
    /**
     * Keyed by streamId; a channel with no entry here shows no EPG title and no progress.
     */
    private var epgData: Map<Int, XtreamEpgEntry> = emptyMap()
    /**
     * When non-null, rows switch to search mode: the EPG is ignored and the second line shows the
     * name mapped from the channel's categoryId. Setting it back to null returns to EPG mode.
     */
    private var searchCategoryNames: Map<String, String>? = null

    fun submitList(newList: List<XtreamStream>) {
        channels = newList
        notifyDataSetChanged()
    }

    fun updateEpg(data: Map<Int, XtreamEpgEntry>) {
        epgData = data
        notifyDataSetChanged()
    }

    fun setSearchMode(categoryNames: Map<String, String>?) {
        searchCategoryNames = categoryNames
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivChannelIcon)
        val tvName: TextView = view.findViewById(R.id.tvChannelName)
        val tvEpgTitle: TextView = view.findViewById(R.id.tvEpgTitle)
        val epgProgress: ProgressBar = view.findViewById(R.id.epgProgress)
        val tvEpgBadge: TextView = view.findViewById(R.id.tvEpgBadge)
        val tvCatchupCaBadge: TextView = view.findViewById(R.id.tvCatchupCaBadge)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_channel, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val channel = channels[position]
        holder.tvName.text = channel.name
        // A tvArchive of exactly 1 gives a purple name and shows the catch-up badge; any other
        // value keeps the name white.
        holder.tvName.setTextColor(
            if (channel.tvArchive == 1) Color.parseColor("#A855F7") else Color.WHITE
        )
        holder.itemView.setOnClickListener { onChannelClick(channel) }

        holder.tvEpgBadge.visibility = if (!channel.epgChannelId.isNullOrEmpty()) View.VISIBLE else View.GONE
        holder.tvCatchupCaBadge.visibility = if (channel.tvArchive == 1) View.VISIBLE else View.GONE

        if (!channel.streamIcon.isNullOrEmpty()) {
            Glide.with(holder.itemView.context)
                .load(channel.streamIcon)
                .placeholder(R.drawable.nologo)
                .error(R.drawable.nologo)
                .into(holder.ivIcon)
        } else {
            // Clearing cancels any pending Glide load on this recycled holder, so an icon
            // requested for an earlier channel cannot land on this row.
            Glide.with(holder.itemView.context).clear(holder.ivIcon)
            holder.ivIcon.setImageResource(R.drawable.nologo)
        }

        if (searchCategoryNames != null) {
            // A category with no mapped name becomes an empty string, which hides the line.
            val catName = searchCategoryNames!![channel.categoryId] ?: ""
            holder.tvEpgTitle.text = catName
            holder.tvEpgTitle.visibility = if (catName.isNotEmpty()) View.VISIBLE else View.GONE
            holder.epgProgress.visibility = View.GONE
        } else {
            val epg = epgData[channel.streamId]
            if (epg != null) {
                val titlePlain = try {
                    // The title arrives Base64-encoded; if decoding throws, the raw title is shown
                    // unchanged.
                    String(Base64.decode(epg.title, Base64.DEFAULT), Charsets.UTF_8).trim()
                } catch (e: Exception) {
                    epg.title
                }
                holder.tvEpgTitle.text = titlePlain
                holder.tvEpgTitle.visibility = View.VISIBLE

                // Calcular progreso del programa
                val now = System.currentTimeMillis()
                val startMs = resolveMs(epg.startTimestamp, epg.start)
                val endMs = resolveMs(epg.stopTimestamp, epg.end)
                Log.d("EPG_DEBUG", "now=$now start=$startMs end=$endMs title=${epg.title} raw=${epg.start}")
                // Progress shows only while now lies in [start, end); a missing or unparsable time
                // resolves to 0 and fails this check. Example: start 1000, end 5000 and now 2000
                // give 0.25, which is drawn as 250 of 1000.
                if (endMs > startMs && now in startMs until endMs) {
                    val total = (endMs - startMs).toFloat()
                    val elapsed = (now - startMs).toFloat()
                    val progress = (elapsed / total).coerceIn(0f, 1f)
                    Log.d("EPG_DEBUG", "Progress=$progress for ${epg.title}")
                    // A max of 1000 gives per-mille steps rather than whole percent.
                    holder.epgProgress.max = 1000
                    holder.epgProgress.progress = (progress * 1000).toInt()
                    holder.epgProgress.visibility = View.VISIBLE
                } else {
                    holder.epgProgress.visibility = View.GONE
                }
            } else {
                holder.tvEpgTitle.visibility = View.GONE
                holder.epgProgress.visibility = View.GONE
            }
        }
    }

    // Convierte timestamp Unix (fuente primaria) o texto UTC (fallback) a ms epoch.
    private fun resolveMs(timestamp: Long, fallback: String): Long {
        // Positive timestamps are seconds, so 1700000000 becomes 1700000000000 ms; zero or a
        // negative value falls through to parsing the text.
        if (timestamp > 0L) return timestamp * 1000L
        return try {
            // A new formatter is built on each call. A parse error or a null result yields 0,
            // which onBindViewHolder treats as no progress.
            val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            fmt.timeZone = TimeZone.getTimeZone("UTC")
            fmt.parse(fallback)?.time ?: 0L
        } catch (e: Exception) { 0L }
    }

    override fun getItemCount(): Int = channels.size
}
