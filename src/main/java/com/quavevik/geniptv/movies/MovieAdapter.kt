/*
 * Shows a list of VOD streams in a RecyclerView, one inflated item_movie row per stream. Each bind
 * sets the title and loads the poster through Glide, using nocover as the placeholder, error and
 * fallback image. When watch progress is enabled in ProgressManager, the row also shows a progress
 * bar and a completion icon. submitList swaps the whole list, and tapping a row passes that row's
 * stream to onMovieClick.
 */
package com.quavevik.geniptv.movies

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
import com.quavevik.geniptv.data.model.XtreamVodStream
import com.quavevik.geniptv.utils.ProgressManager

class MovieAdapter(
    private val progressManager: ProgressManager,
    private val onMovieClick: (XtreamVodStream) -> Unit,
) : RecyclerView.Adapter<MovieAdapter.ViewHolder>() {

    private var movies: List<XtreamVodStream> = emptyList()

    /**
     * The list reference is replaced without diffing, so notifyDataSetChanged rebinds every
     * visible row and re-reads each row's progress.
     */
    fun submitList(newList: List<XtreamVodStream>) {
        movies = newList
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivPoster: ImageView = view.findViewById(R.id.ivMoviePoster)
        val tvTitle: TextView = view.findViewById(R.id.tvMovieTitle)
        val pbProgress: ProgressBar = view.findViewById(R.id.pbWatchProgress)
        val ivCompleted: ImageView = view.findViewById(R.id.ivCompleted)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_movie, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val movie = movies[position]
        holder.tvTitle.text = movie.name
        Glide.with(holder.itemView.context)
            .load(movie.streamIcon)
            .placeholder(R.drawable.nocover)
            .error(R.drawable.nocover)
            .fallback(R.drawable.nocover)
            .centerCrop()
            .into(holder.ivPoster)

        // Progress is read at bind time and not stored with the list, so progress changes appear
        // only after a rebind.
        val progressEnabled = progressManager.isWatchProgressEnabled
        // When progress is disabled, progress stays null and the row takes the hidden branch below.
        val progress = if (progressEnabled) progressManager.getMovieProgress(movie.streamId) else null
        Log.d("Progress", "Binding movie streamId=${movie.streamId} progressEnabled=$progressEnabled progress=$progress")

        // Both views are set in each branch because a recycled holder keeps the visibility left by
        // the previous movie.
        if (progress != null && progress.isStarted) {
            holder.pbProgress.visibility = View.VISIBLE
            // The fraction is scaled by 100 and truncated, so 0.375 becomes 37.
            holder.pbProgress.progress = (progress.fraction * 100).toInt()
            holder.ivCompleted.visibility = if (progress.completed) View.VISIBLE else View.GONE
        } else {
            holder.pbProgress.visibility = View.GONE
            holder.ivCompleted.visibility = View.GONE
        }

        // A new listener is set on every bind so that a recycled row reports the movie it now
        // shows.
        holder.itemView.setOnClickListener {
            onMovieClick(movie)
        }
    }

    override fun getItemCount(): Int = movies.size
}
