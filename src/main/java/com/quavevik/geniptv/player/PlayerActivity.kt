/*
 * Drives a VideoView from the shared PlayerQueue lists of urls, titles and streams, all indexed by
 * currentIndex. The extra_type extra picks the controls: live channels get previous/next,
 * favourite and, for archived channels, a catch-up ruler; every other type gets skip buttons and a
 * seek bar. Films and episodes resume from the position ProgressManager stored under
 * extra_progress_id and save their position on pause. Releasing the ruler in the past plays an
 * archive URL built from the stored credentials, and releasing it at the right end plays the live
 * URL again. A coroutine refreshes the controls once a second while the activity is started.
 */
package com.quavevik.geniptv.player

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quavevik.geniptv.R
import com.quavevik.geniptv.data.model.XtreamStream
import com.quavevik.geniptv.data.network.XtreamApiServiceFactory
import com.quavevik.geniptv.utils.FavoritesManager
import com.quavevik.geniptv.utils.PlayerQueue
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.ProgressManager
import com.quavevik.geniptv.utils.StreamUrlBuilder
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Plays the current entry of PlayerQueue.
 */
@AndroidEntryPoint
class PlayerActivity : Hilt_PlayerActivity() {

    @Inject
    lateinit var okHttpClient: OkHttpClient

    @Inject
    lateinit var favoritesManager: FavoritesManager

    @Inject
    lateinit var progressManager: ProgressManager

    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var apiServiceFactory: XtreamApiServiceFactory

    private lateinit var playerView: VideoView
    private lateinit var tvPlayerTitle: TextView
    private lateinit var btnPlayPause: ImageButton
    private lateinit var btnFavorite: ImageButton
    private lateinit var seekBar: SeekBar
    private lateinit var tvSeekPosition: TextView
    private lateinit var ruler: CatchupRulerSeekBar
    private lateinit var rulerView: CatchupRulerView
    private lateinit var tvCatchupStartTime: TextView
    private lateinit var tvCatchupEndTime: TextView
    private lateinit var tvCatchupCurrentTime: TextView

    /** "live", "movie", "series" or "catchup". */
    private var type = "live"
    /**
     * Only "live" counts as live, so "catchup" gets the seek controls and the resume seek that
     * films and episodes get.
     */
    private val isLive get() = type == "live"
    /** The stream id (films) or episode id (episodes) ProgressManager keys the position by. */
    private var progressId: String? = null
    /**
     * Milliseconds that onResume seeks to. onCreate sets it from saved progress and onPause from
     * the player, so coming back continues where playback paused.
     */
    private var resumeMs = 0
    private val hhmm = SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        setContentView(R.layout.activity_player)

        // A missing extra means a live channel.
        type = intent.getStringExtra("extra_type") ?: "live"
        // Films pass an Int and episodes a String; both are read as text.
        progressId = intent.extras?.get("extra_progress_id")?.toString()

        playerView = findViewById(R.id.playerView)
        tvPlayerTitle = findViewById(R.id.tvPlayerTitle)
        btnPlayPause = findViewById(R.id.btnPlayPause)
        btnFavorite = findViewById(R.id.btnFavorite)
        seekBar = findViewById(R.id.seekBar)
        tvSeekPosition = findViewById(R.id.tvSeekPosition)
        ruler = findViewById(R.id.catchupRulerSeekBar)
        // The ruler drawing is taken as the first child of llCatchupTimeLabels; the cast throws if
        // another view sits there.
        rulerView = findViewById<LinearLayout>(R.id.llCatchupTimeLabels).getChildAt(0) as CatchupRulerView
        tvCatchupStartTime = findViewById(R.id.tvCatchupStartTime)
        tvCatchupEndTime = findViewById(R.id.tvCatchupEndTime)
        tvCatchupCurrentTime = findViewById(R.id.tvCatchupCurrentTime)

        findViewById<ImageButton>(R.id.btnPlayerBack).setOnClickListener { finish() }
        btnPlayPause.setOnClickListener {
            if (playerView.isPlaying) playerView.pause() else playerView.start()
            updatePlayPause()
        }
        // The skip length is read on every click, so a changed setting applies without restarting.
        findViewById<ImageButton>(R.id.btnRewind).setOnClickListener { seekBy(-progressManager.skipDurationSeconds) }
        findViewById<ImageButton>(R.id.btnForward).setOnClickListener { seekBy(progressManager.skipDurationSeconds) }
        findViewById<ImageButton>(R.id.btnPrev).setOnClickListener { moveBy(-1) }
        findViewById<ImageButton>(R.id.btnNext).setOnClickListener { moveBy(1) }
        btnFavorite.setOnClickListener {
            // Does nothing when the index has no stream (getOrNull), but the heart is still
            // redrawn.
            currentStream()?.let { favoritesManager.toggleFavorite(it) }
            updateFavorite()
        }

        // Channel controls on live, seeking on everything else.
        for (id in listOf(R.id.btnPrev, R.id.btnNext, R.id.btnFavorite)) findViewById<View>(id).isVisible = isLive
        for (id in listOf(R.id.btnRewind, R.id.btnForward)) findViewById<View>(id).isVisible = !isLive
        (seekBar.parent as View).isVisible = !isLive
        (ruler.parent as View).isVisible = false

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek. The once-a-second updatePosition sets progress in code,
                // and that must not seek to where playback already is.
                if (fromUser) playerView.seekTo(progress)
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })

        // Set before showChannel, which sizes the ruler's time window from it.
        ruler.catchupHours = progressManager.catchupHours
        ruler.onProgressChanged = { tvCatchupCurrentTime.text = rulerLabel(it) }
        ruler.onSeekComplete = { playFromRuler(it) }

        if (progressManager.isWatchProgressEnabled) {
            // Films are keyed by an Int and episodes by a String. A film id that is not a number
            // gives no saved position.
            val saved = when (type) {
                "movie" -> progressId?.toIntOrNull()?.let { progressManager.getMovieProgress(it) }
                "series" -> progressId?.let { progressManager.getSeriesProgress(it) }
                else -> null
            }
            // A finished one starts again from the beginning.
            if (saved != null && !saved.completed) resumeMs = saved.watchedMs.toInt()
        }
        // The URL is only set here. Playback starts in onResume, after the seek to resumeMs.
        playerView.setVideoURI(Uri.parse(PlayerQueue.urls[PlayerQueue.currentIndex]))
        showChannel()

        // Polls once a second while the activity is started; the loop stops in the background and
        // restarts on return.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    updatePosition()
                    delay(1000)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Live streams start wherever the server is. For other types, a seek made before the
        // stream is prepared is kept by VideoView and applied once it is ready.
        if (!isLive) playerView.seekTo(resumeMs)
        playerView.start()
        updatePlayPause()
    }

    override fun onPause() {
        super.onPause()
        // VideoView has no duration before the stream is prepared; the resume point is kept then.
        val duration = playerView.duration
        if (!isLive && duration > 0) {
            resumeMs = playerView.currentPosition
            if (progressManager.isWatchProgressEnabled) when (type) {
                "movie" -> progressId?.toIntOrNull()?.let { progressManager.saveMovieProgress(it, resumeMs.toLong(), duration.toLong()) }
                "series" -> progressId?.let { progressManager.saveSeriesProgress(it, resumeMs.toLong(), duration.toLong()) }
            }
        }
        playerView.pause()
    }

    /**
     * Null when the index lies outside the streams list, for example when streams is shorter than
     * urls.
     */
    private fun currentStream(): XtreamStream? = PlayerQueue.streams.getOrNull(PlayerQueue.currentIndex)

    /**
     * Shared by channel changes and catch-up. It leaves resumeMs untouched, because that is only
     * used for non-live types.
     */
    private fun play(url: String) {
        playerView.setVideoURI(Uri.parse(url))
        playerView.start()
        updatePlayPause()
    }

    /** Previous/next channel, wrapping around at either end of the queue. */
    private fun moveBy(step: Int) {
        val size = PlayerQueue.urls.size
        if (size == 0) return
        // Adding size before the modulo keeps a step of -1 from going negative. For example, index
        // 0 with step -1 and size 5 gives (0-1+5)%5 = 4, and index 4 with step 1 gives 0.
        PlayerQueue.currentIndex = (PlayerQueue.currentIndex + step + size) % size
        play(PlayerQueue.urls[PlayerQueue.currentIndex])
        showChannel()
    }

    /** Title, heart and (for archived channels) the catch-up ruler of the current entry. */
    private fun showChannel() {
        tvPlayerTitle.text = PlayerQueue.titles.getOrNull(PlayerQueue.currentIndex) ?: ""
        // Films, episodes and catch-up stop after the title; the heart and ruler belong to live
        // channels.
        if (!isLive) return
        updateFavorite()
        (ruler.parent as View).isVisible = currentStream()?.tvArchive == 1
        ruler.progress = 1f
        val now = System.currentTimeMillis()
        // Each channel change resets the ruler to its right end and makes its window the last
        // catchupHours ending now. For example, with 3 hours at 21:00 the window starts at 18:00
        // and spans 10800 seconds.
        rulerView.startEpochMs = now - ruler.catchupHours * 3_600_000L
        rulerView.totalSeconds = ruler.catchupHours * 3600
        tvCatchupStartTime.text = hhmm.format(Date(rulerView.startEpochMs))
        tvCatchupEndTime.text = hhmm.format(Date(now))
        tvCatchupCurrentTime.text = rulerLabel(1f)
    }

    /** Seconds back from now that ruler position [p] stands for (0 at LIVE). */
    private fun secondsBack(p: Float) = ((1f - p) * ruler.catchupHours * 3600).toLong()

    private fun rulerLabel(p: Float) =
        if (p >= 1f) "LIVE" else hhmm.format(Date(System.currentTimeMillis() - secondsBack(p) * 1000))

    /** Released in the past: the archive from there up to now; released at LIVE: the live stream. */
    private fun playFromRuler(p: Float) {
        // Does nothing when the index has no stream.
        val stream = currentStream() ?: return
        if (p >= 1f) return play(PlayerQueue.urls[PlayerQueue.currentIndex])
        val back = secondsBack(p)
        // The archive start is in Unix seconds.
        val start = System.currentTimeMillis() / 1000 - back
        lifecycleScope.launch {
            val (server, user, pass) = preferencesManager.getCredentials()
            // The length asked for is the minutes from start to now, at least 1. For example, with
            // 2 hours and p = 0.75, back is 1800 s, so 30 minutes; 30 s back would give 0, raised
            // to 1. The credentials are read in a lifecycleScope coroutine, which is cancelled if
            // the activity is destroyed first.
            play(StreamUrlBuilder.catchupUrl(server, user, pass, stream.streamId, start, (back / 60).toInt().coerceAtLeast(1)))
        }
    }

    private fun seekBy(seconds: Int) {
        // The target is clamped at 0. For example, at 5000 ms a skip of -10 s gives -5000, which
        // becomes 0.
        val target = (playerView.currentPosition + seconds * 1000).coerceAtLeast(0)
        val duration = playerView.duration
        // With a known duration the target is also capped, so 65000 with a 60000 duration seeks to
        // 60000. Before the duration is known, only the lower clamp applies.
        playerView.seekTo(if (duration > 0) target.coerceAtMost(duration) else target)
        updatePosition()
    }

    private fun updatePlayPause() {
        btnPlayPause.setImageResource(if (playerView.isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
    }

    private fun updateFavorite() {
        // Shows an outline heart when there is no current stream.
        val fav = currentStream()?.let { favoritesManager.isFavorite(it.streamId) } == true
        btnFavorite.setImageResource(if (fav) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline)
    }

    private fun updatePosition() {
        updatePlayPause()
        // Live playback only refreshes the play/pause icon.
        if (isLive) return
        val position = playerView.currentPosition
        val duration = playerView.duration
        // The bar's max is set only once the duration is known, and a negative duration is shown
        // as 0:00:00.
        if (duration > 0) seekBar.max = duration
        seekBar.progress = position
        tvSeekPosition.text = "${formatTime(position)} / ${formatTime(duration.coerceAtLeast(0))}"
    }

    private fun formatTime(ms: Int): String {
        val s = ms / 1000
        // Hours are not padded, and Locale.US keeps the digits ASCII; for example, 3725000 ms
        // becomes 1:02:05.
        return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }
}
