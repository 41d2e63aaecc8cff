/*
 * Lists a series' episodes in a RecyclerView, each row with its code, title, watch progress and
 * play button. submitList swaps in the whole list, and each bind reads that episode's progress
 * from the ProgressManager anew. Row and button taps both pass the episode to the constructor's
 * callback.
 */
package com.quavevik.geniptv.seriesdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavevik.geniptv.R
import com.quavevik.geniptv.data.model.XtreamEpisode
import com.quavevik.geniptv.utils.ProgressManager

class EpisodeAdapter(
    private val progressManager: ProgressManager,
    private val onEpisodeClick: (XtreamEpisode) -> Unit,
) : RecyclerView.Adapter<EpisodeAdapter.ViewHolder>() {

    private var episodes: List<XtreamEpisode> = emptyList()

    /**
     * Replaces the list outright and redraws every row, with no item diffing.
     */
    fun submitList(newList: List<XtreamEpisode>) {
        episodes = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_episode, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ep = episodes[position]
        // Zero-padded to two digits: season 1, episode 3 becomes S01E03.
        holder.tvCode.text = "S%02dE%02d".format(ep.season, ep.episodeNum)
        holder.tvTitle.text = ep.title

        // Progress indicator
        val progress = if (progressManager.isWatchProgressEnabled) {
            progressManager.getSeriesProgress(ep.id)
        } else {
            null
        }
        // Both indicators hide when tracking is off, no progress is stored, or playback has not
        // started; the completed mark shows only for a started episode flagged completed.
        if (progress != null && progress.isStarted) {
            holder.pbProgress.visibility = View.VISIBLE
            // Fraction scaled to a whole percent and truncated, so 0.456 gives 45.
            holder.pbProgress.progress = (progress.fraction * 100).toInt()
            holder.ivCompleted.visibility = if (progress.completed) View.VISIBLE else View.GONE
        } else {
            holder.pbProgress.visibility = View.GONE
            holder.ivCompleted.visibility = View.GONE
        }

        // Listeners are reset on each bind, so a recycled view reports its current episode.
        holder.itemView.setOnClickListener {
            onEpisodeClick(ep)
        }
        holder.btnPlay.setOnClickListener {
            onEpisodeClick(ep)
        }
    }

    override fun getItemCount(): Int = episodes.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCode: TextView = view.findViewById(R.id.tvEpisodeCode)
        val tvTitle: TextView = view.findViewById(R.id.tvEpisodeTitle)
        val pbProgress: ProgressBar = view.findViewById(R.id.pbEpisodeProgress)
        val ivCompleted: ImageView = view.findViewById(R.id.ivEpisodeCompleted)
        val btnPlay: ImageButton = view.findViewById(R.id.btnPlayEpisode)
    }
}
