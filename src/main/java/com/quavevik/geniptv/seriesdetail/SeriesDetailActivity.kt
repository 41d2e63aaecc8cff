/*
 * Shows one series in full-screen landscape: cover and metadata, a row of season tabs, and the
 * episode list of the selected season. onCreate reads the series id, name and cover from the
 * intent, wires the views, and starts a collector that feeds every emitted SeriesDetailScreenState
 * to renderState. It then asks the view model to load the series. Season clicks and Retry go back
 * to the view model, and a tapped episode goes to play(). play() fills PlayerQueue with that
 * single stream and starts PlayerActivity.
 */
package com.quavevik.geniptv.seriesdetail

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quavevik.geniptv.R
import com.quavevik.geniptv.data.model.XtreamEpisode
import com.quavevik.geniptv.player.PlayerActivity
import com.quavevik.geniptv.utils.PlayerQueue
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.ProgressManager
import com.quavevik.geniptv.utils.StreamUrlBuilder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * One series' details, its seasons and episodes.
 */
@AndroidEntryPoint
class SeriesDetailActivity : Hilt_SeriesDetailActivity() {

    /**
     * Read by play() for the server, user and password that build the stream url.
     */
    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var progressManager: ProgressManager

    /**
     * Built through the Hilt-aware factory of the base class, and kept by the framework across
     * recreation of the activity.
     */
    internal val viewModel: SeriesDetailViewModel by viewModels()
    private lateinit var progressEpisodes: ProgressBar
    private lateinit var errorEpisodesContainer: LinearLayout
    private lateinit var tvEpisodesError: TextView
    private lateinit var seasonTabsContainer: LinearLayout
    private lateinit var rvEpisodes: RecyclerView
    /**
     * Set once in onCreate and reused in every player title that play() builds.
     */
    private lateinit var seriesName: String

    // Built on first use: progressManager is injected only when onCreate starts.
    private val episodeAdapter by lazy { EpisodeAdapter(progressManager) { play(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        setContentView(R.layout.activity_series_detail)

        // These keys match the extras that SeriesActivity puts.
        val seriesId = intent.getIntExtra("extra_series_id", 0)
        // A missing name extra becomes an empty string. A missing id above falls back to 0, which
        // is still passed to loadSeriesInfo and to Retry.
        seriesName = intent.getStringExtra("extra_series_name").orEmpty()
        findViewById<TextView>(R.id.tvSeriesName).text = seriesName
        // When the cover extra is absent, Glide receives null and shows the fallback nocover
        // image. A url that fails to load shows the error image, which is also nocover.
        Glide.with(this).load(intent.getStringExtra("extra_series_cover"))
            .placeholder(R.drawable.nocover).error(R.drawable.nocover).fallback(R.drawable.nocover)
            .into(findViewById<ImageView>(R.id.ivSeriesCover))

        progressEpisodes = findViewById(R.id.progressEpisodes)
        errorEpisodesContainer = findViewById(R.id.errorEpisodesContainer)
        tvEpisodesError = findViewById(R.id.tvEpisodesError)
        seasonTabsContainer = findViewById(R.id.seasonTabsContainer)
        rvEpisodes = findViewById(R.id.rvEpisodes)
        rvEpisodes.layoutManager = LinearLayoutManager(this)
        // This is the first access to the lazy adapter, and it happens after super.onCreate has
        // injected progressManager.
        rvEpisodes.adapter = episodeAdapter

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        // Retry reloads the same id that was read from the intent.
        findViewById<Button>(R.id.btnRetry).setOnClickListener { viewModel.loadSeriesInfo(seriesId) }

        lifecycleScope.launch {
            // The collection is cancelled when the activity stops and restarts each time it
            // returns to STARTED, so renderState only touches views while they are visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { renderState(it) }
            }
        }
        // Called after the collector is set up, and on every onCreate, including after recreation.
        viewModel.loadSeriesInfo(seriesId)
    }

    override fun onResume() {
        super.onResume()
        // Redraws each episode's watch progress on return from the player.
        episodeAdapter.notifyDataSetChanged()
    }

    private fun renderState(state: SeriesDetailScreenState) {
        progressEpisodes.visibility = if (state.loading) View.VISIBLE else View.GONE
        // While loading, the error row stays hidden even if an error is set. For example,
        // loading=true with error="timeout" shows only the spinner.
        errorEpisodesContainer.visibility = if (!state.loading && state.error != null) View.VISIBLE else View.GONE
        tvEpisodesError.text = state.error
        // A null info leaves whatever metadata texts were shown before.
        state.info?.let { info ->
            findViewById<TextView>(R.id.tvSeriesPlot).text = info.plot.orEmpty()
            findViewById<TextView>(R.id.tvSeriesCast).text = "Cast: ${info.cast.orEmpty()}"
            findViewById<TextView>(R.id.tvSeriesDirector).text = "Director: ${info.director.orEmpty()}"
            findViewById<TextView>(R.id.tvSeriesGenre).text = "Genre: ${info.genre.orEmpty()}"
            // releaseDate is "yyyy-MM-dd": its first four characters are the year.
            findViewById<TextView>(R.id.tvSeriesYear).text = info.releaseDate.orEmpty().take(4)
            // A null rating gives an empty text; a rating of 8.5 gives "★ 8.5".
            findViewById<TextView>(R.id.tvSeriesRating).text = info.rating?.let { "★ $it" }.orEmpty()
        }
        // One tab per season; the selected one is drawn in the accent colour on a lighter ground.
        seasonTabsContainer.removeAllViews()
        // Every state rebuilds the tabs from scratch, so the click listeners go away together with
        // the removed views.
        state.seasons.forEach { season ->
            val selected = season == state.selectedSeason
            seasonTabsContainer.addView(TextView(this).apply {
                text = "Season $season"
                textSize = 16f
                // setPadding takes pixels, while textSize above is in sp.
                setPadding(24, 12, 24, 12)
                isFocusable = true
                setTextColor(if (selected) ContextCompat.getColor(context, R.color.accent) else Color.WHITE)
                setBackgroundColor(if (selected) Color.parseColor("#33FFFFFF") else Color.TRANSPARENT)
                // The click only tells the view model; the new state it emits then redraws the
                // highlight and the episode list.
                setOnClickListener { viewModel.selectSeason(season) }
            })
        }
        episodeAdapter.submitList(state.episodes)
    }

    /** A queue of one; the player resumes from the progress saved under the episode id. */
    private fun play(episode: XtreamEpisode) {
        lifecycleScope.launch {
            val (server, user, pass) = preferencesManager.getCredentials()
            // An episode without a container extension is requested as mp4.
            val ext = episode.containerExtension ?: "mp4"
            // Emptied so that nothing from an earlier queue stays beside the one url.
            PlayerQueue.streams = emptyList()
            PlayerQueue.streamIds = emptyList()
            PlayerQueue.urls = listOf(StreamUrlBuilder.seriesUrl(server, user, pass, episode.id, ext))
            // For name "Show", season 1, episode 3 and title "Pilot", the result is "Show - S01E03
            // Pilot". %02d only pads, so episode 105 stays "E105".
            PlayerQueue.titles = listOf("$seriesName - S%02dE%02d %s".format(episode.season, episode.episodeNum, episode.title))
            // Index 0 is the only entry in the queue.
            PlayerQueue.currentIndex = 0
            startActivity(Intent(this@SeriesDetailActivity, PlayerActivity::class.java)
                .putExtra("extra_type", "series")
                .putExtra("extra_progress_id", episode.id))
        }
    }
}
