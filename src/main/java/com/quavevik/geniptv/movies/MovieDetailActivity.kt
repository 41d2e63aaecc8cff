/*
 * Shows one film: the name and poster passed in the intent appear at once, then
 * MovieDetailViewModel loads the full info and renderState fills the page as its state arrives.
 * The stream id drives the info request, the saved-progress lookup and the stream URL, so all
 * three refer to the same film. onResume labels the button Resume or Play from ProgressManager,
 * and play builds a one-item PlayerQueue before opening PlayerActivity with the id as the progress
 * key.
 */
package com.quavevik.geniptv.movies

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.quavevik.geniptv.R
import com.quavevik.geniptv.player.PlayerActivity
import com.quavevik.geniptv.utils.PlayerQueue
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.ProgressManager
import com.quavevik.geniptv.utils.StreamUrlBuilder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * One film's details, with Play.
 */
@AndroidEntryPoint
class MovieDetailActivity : Hilt_MovieDetailActivity() {

    @Inject
    lateinit var progressManager: ProgressManager

    internal val viewModel: MovieDetailViewModel by viewModels()
    private lateinit var progressBar: ProgressBar
    private lateinit var errorContainer: LinearLayout
    private lateinit var tvError: TextView
    private lateinit var ivPoster: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvMeta: TextView
    private lateinit var tvGenre: TextView
    private lateinit var tvDirector: TextView
    private lateinit var tvCast: TextView
    private lateinit var tvPlot: TextView
    private lateinit var btnPlay: Button

    /**
     * This is 0 when the intent has no id, and it is still used for loading, progress and the URL.
     */
    private var streamId = 0
    /**
     * Starts as the intent's name and is replaced by a non-blank loaded name, so the player's
     * title matches the page.
     */
    private var movieName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        setContentView(R.layout.activity_movie_detail)

        streamId = intent.getIntExtra(EXTRA_MOVIE_ID, 0)
        movieName = intent.getStringExtra(EXTRA_MOVIE_NAME).orEmpty()
        // The list already knows the container; get_vod_info's movie_data is not kept by the ViewModel.
        val ext = intent.getStringExtra(EXTRA_MOVIE_EXT) ?: "mp4"

        progressBar = findViewById(R.id.progressBar)
        errorContainer = findViewById(R.id.errorContainer)
        tvError = findViewById(R.id.tvError)
        ivPoster = findViewById(R.id.ivPoster)
        tvTitle = findViewById(R.id.tvTitle)
        tvMeta = findViewById(R.id.tvMeta)
        tvGenre = findViewById(R.id.tvGenre)
        tvDirector = findViewById(R.id.tvDirector)
        tvCast = findViewById(R.id.tvCast)
        tvPlot = findViewById(R.id.tvPlot)

        // Name and poster from the list show at once; the info replaces them when it arrives.
        tvTitle.text = movieName
        loadPoster(intent.getStringExtra(EXTRA_MOVIE_COVER))

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        // Retry reloads the same stream id that failed.
        findViewById<Button>(R.id.btnRetry).setOnClickListener { viewModel.loadMovieInfo(streamId) }
        btnPlay = findViewById(R.id.btnPlay)
        btnPlay.setOnClickListener { play(ext) }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { renderState(it) }
            }
        }
        // Called on every onCreate, so a recreated activity asks the ViewModel to load again.
        viewModel.loadMovieInfo(streamId)
    }

    override fun onResume() {
        super.onResume()
        // On return from the player the saved position may have changed.
        btnPlay.text = if (progressManager.getMovieProgress(streamId)?.let { it.isStarted && !it.completed } == true) "Resume" else "Play"
    }

    private fun renderState(state: MovieDetailState) {
        progressBar.visibility = if (state.loading) View.VISIBLE else View.GONE
        // Shown only after loading ends with an error, so a loading state hides it.
        errorContainer.visibility = if (!state.loading && state.error != null) View.VISIBLE else View.GONE
        tvError.text = state.error
        // Until info arrives only the progress bar and error box change, and the intent's name and
        // poster stay.
        val info = state.info ?: return
        if (!info.name.isNullOrBlank()) movieName = info.name
        tvTitle.text = movieName
        // A blank loaded image keeps the poster from the intent.
        if (!info.movieImage.isNullOrBlank()) loadPoster(info.movieImage)
        // e.g. "2019-05-10  •  01:52:00  •  ★ 7.4"; blank parts are left out.
        tvMeta.text = listOf(info.releaseDate, info.duration, info.rating?.let { "★ $it" })
            .filter { !it.isNullOrBlank() }.joinToString("  •  ")
        // Labels stay when a value is missing, so a null genre shows "Genre: " with nothing after
        // it.
        tvGenre.text = "Genre: ${info.genre.orEmpty()}"
        tvDirector.text = "Director: ${info.director.orEmpty()}"
        tvCast.text = "Cast: ${info.cast.orEmpty()}"
        tvPlot.text = info.plot.orEmpty()
    }

    private fun loadPoster(url: String?) {
        // The same drawable serves as placeholder, error and fallback, so a pending, failed or
        // null URL all show nocover.
        Glide.with(this).load(url)
            .placeholder(R.drawable.nocover).error(R.drawable.nocover).fallback(R.drawable.nocover)
            .into(ivPoster)
    }

    /** A queue of one; the player resumes from the progress saved under the stream id. */
    private fun play(ext: String) {
        lifecycleScope.launch {
            // Only progressManager is injected here; this reads the same credential store.
            val (server, user, pass) = PreferencesManager(applicationContext).getCredentials()
            // Every PlayerQueue field is reset, so nothing from an earlier queue reaches the
            // player.
            PlayerQueue.streams = emptyList()
            PlayerQueue.streamIds = emptyList()
            // ext comes from the intent, or mp4 when absent, and goes into the URL with the stream
            // id.
            PlayerQueue.urls = listOf(StreamUrlBuilder.movieUrl(server, user, pass, streamId, ext))
            PlayerQueue.titles = listOf(movieName)
            PlayerQueue.currentIndex = 0
            // extra_progress_id carries the stream id, the same key onResume reads with
            // getMovieProgress.
            startActivity(Intent(this@MovieDetailActivity, PlayerActivity::class.java)
                .putExtra("extra_type", "movie")
                .putExtra("extra_progress_id", streamId))
        }
    }

    companion object {
        /**
         * Keys read in onCreate; a missing id becomes 0, the name empty, the cover null (nocover
         * shown) and the extension mp4.
         */
        const val EXTRA_MOVIE_ID = "extra_movie_id"
        const val EXTRA_MOVIE_NAME = "extra_movie_name"
        const val EXTRA_MOVIE_COVER = "extra_movie_cover"
        const val EXTRA_MOVIE_EXT = "extra_movie_ext"
    }
}
