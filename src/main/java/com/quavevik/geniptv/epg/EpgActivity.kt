/*
 * Shows a programme guide for one category at a time. View-model states reach renderState, which
 * rebuilds the half-hour time header and starts a grid build. preComputeRows turns each channel's
 * EPG entries into blocks placed in pixels, and the add*View methods turn those blocks into views.
 * Every x position is measured from gridStartMs at minuteWidthPx, and the now-line, grey line and
 * Now button read the same two values, so they do nothing until a grid has set gridStartMs.
 * Tapping a block gives PlayerQueue either one catch-up URL or the category's live channels, then
 * opens PlayerActivity.
 */
package com.quavevik.geniptv.epg

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavevik.geniptv.R
import com.quavevik.geniptv.common.CategoryAdapter
import com.quavevik.geniptv.data.model.XtreamCategory
import com.quavevik.geniptv.data.model.XtreamEpgEntry
import com.quavevik.geniptv.data.model.XtreamStream
import com.quavevik.geniptv.player.PlayerActivity
import com.quavevik.geniptv.utils.EpgTimeUtils
import com.quavevik.geniptv.utils.PlayerQueue
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.ProgressManager
import com.quavevik.geniptv.utils.StreamUrlBuilder
import dagger.hilt.android.AndroidEntryPoint
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * EPG grid: channel names beside their programme rows on a shared time axis. The grid is built by
 * buildEpgGrid, states come through collectState, and TimeLineUpdater moves the now-line.
 */
@AndroidEntryPoint
class EpgActivity : Hilt_EpgActivity() {

    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var progressManager: ProgressManager

    internal val viewModel: EpgViewModel by ViewModelLazy(
        EpgViewModel::class, StoreProducer(this), DefaultFactoryProducer(this), ExtrasProducer(null, this)
    )

    internal lateinit var hsvProgramme: HorizontalScrollView
    internal lateinit var svProgramme: ScrollView
    internal lateinit var svChannelNames: ScrollView
    internal lateinit var epgLoadingOverlay: View
    private lateinit var hsvTimeHeader: HorizontalScrollView
    private lateinit var llTimeHeader: LinearLayout
    private lateinit var llChannelNames: LinearLayout
    private lateinit var llProgrammeRows: LinearLayout
    private lateinit var timeLineView: View
    private lateinit var cursorLineView: View
    private lateinit var tvCursorTime: TextView
    private lateinit var btnGoToNow: Button
    private lateinit var epgProgressBar: ProgressBar
    private lateinit var tvLoadingPercent: TextView
    private lateinit var tvLoadingStatus: TextView

    /** Time at the grid's left edge; x positions on the axis are measured from it. */
    internal var gridStartMs = 0L
    /**
     * Pixels per minute on the axis. onCreate sets it to 4 dp, so a half-hour slot is 120 dp wide,
     * which is 240 px at density 2.
     */
    internal var minuteWidthPx = 4f
    /** Screen x of the grey centre line. */
    internal var greyLineScreenX = 0f
    /**
     * Width of the whole axis, one header cell per half hour. Every programme row gets this width,
     * so rows and header have the same horizontal scroll range.
     */
    private var gridWidthPx = 0
    private var rowHeightPx = 0
    private var density = 1f

    /**
     * onDestroy removes any timeLineUpdater posts from this handler, so none of them runs after
     * the activity is gone.
     */
    internal val timeLineHandler = Handler(Looper.getMainLooper())
    internal val timeLineUpdater = TimeLineUpdater(this)

    /** Category and data time of the grid on screen; a state with another pair rebuilds it. */
    private var builtKey: Pair<String, Long>? = null
    /**
     * The grid build now running. A newer state cancels it before launching its own, so only the
     * build for the latest state goes on.
     */
    private var buildJob: Job? = null
    /**
     * The last categories list given to the adapter. renderState compares it by reference, so the
     * same list instance is not submitted again.
     */
    private var shownCategories: List<XtreamCategory>? = null
    /**
     * The last error that was toasted. The same message is shown once, not on every state.
     */
    private var shownError: String? = null
    /**
     * rowsY and gridX hold the programme grid's vertical and horizontal offsets at the last scroll
     * callback. Comparing against them tells which view the user moved.
     */
    private var rowsY = 0
    private var gridX = 0
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * Tapping a category only asks the view model for its channels. The grid follows through later
     * states.
     */
    private val categoryAdapter = CategoryAdapter({ viewModel.loadChannels(it.categoryId) })

    /** One programme: decoded title, times in ms, place and width on the axis in px. */
    internal class Block(val title: String, val startMs: Long, val stopMs: Long, val x: Int, val width: Int, val color: Int)

    /** One grid row: a channel and its programme blocks. */
    internal class RowData(val channel: XtreamStream, val blocks: List<Block>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Landscape only. The system bars stay hidden until the user swipes them in.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        setContentView(R.layout.activity_epg)

        density = resources.displayMetrics.density
        // Sizes are set in dp and scaled by density: 4 dp per minute and 56 dp per row.
        minuteWidthPx = 4 * density
        rowHeightPx = (56 * density).toInt()
        hsvProgramme = findViewById(R.id.hsvProgramme)
        svProgramme = findViewById(R.id.svProgramme)
        svChannelNames = findViewById(R.id.svChannelNames)
        epgLoadingOverlay = findViewById(R.id.epgLoadingOverlay)
        hsvTimeHeader = findViewById(R.id.hsvTimeHeader)
        llTimeHeader = findViewById(R.id.llTimeHeader)
        llChannelNames = findViewById(R.id.llChannelNames)
        llProgrammeRows = findViewById(R.id.llProgrammeRows)
        timeLineView = findViewById(R.id.timeLineView)
        cursorLineView = findViewById(R.id.cursorLineView)
        tvCursorTime = findViewById(R.id.tvCursorTime)
        btnGoToNow = findViewById(R.id.btnGoToNow)
        epgProgressBar = findViewById(R.id.epgProgressBar)
        tvLoadingPercent = findViewById(R.id.tvLoadingPercent)
        tvLoadingStatus = findViewById(R.id.tvLoadingStatus)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<ImageButton>(R.id.btnReloadEpg).setOnClickListener {
            // After a failed category load the same button retries it.
            if (viewModel.state.value.categoriesError != null) viewModel.loadCategories() else viewModel.forceRefresh()
        }
        btnGoToNow.setOnClickListener {
            // Scrolls so the now-line sits in the middle of the viewport. Near the grid start the
            // target is negative and is clamped to 0; for example, a line at 300 px in a 1000 px
            // viewport gives −200, which becomes 0.
            hsvProgramme.smoothScrollTo(maxOf(nowLineX() - hsvProgramme.width / 2, 0), 0)
        }
        val rvCategories = findViewById<RecyclerView>(R.id.rvCategories)
        rvCategories.layoutManager = LinearLayoutManager(this)
        rvCategories.adapter = categoryAdapter

        // Names and rows scroll vertically together, the time header sideways with the grid; the
        // side that moved leads (View.setOnScrollChangeListener needs API 23).
        hsvProgramme.viewTreeObserver.addOnScrollChangedListener {
            // The tree observer belongs to the whole window, so this runs for a scroll of any of
            // the views. Example: rowsY is 0 and the user drags the rows to 120. 120 differs from
            // rowsY, so the names scroll to 120 and rowsY becomes 120. On the callback that
            // follows, the offsets match and nothing moves.
            if (svProgramme.scrollY != rowsY) svChannelNames.scrollTo(0, svProgramme.scrollY)
            else svProgramme.scrollTo(0, svChannelNames.scrollY)
            rowsY = svProgramme.scrollY
            if (hsvProgramme.scrollX != gridX) hsvTimeHeader.scrollTo(hsvProgramme.scrollX, 0)
            else hsvProgramme.scrollTo(hsvTimeHeader.scrollX, 0)
            gridX = hsvProgramme.scrollX
            // A scroll changes the time under the grey line and can move the now-line on or off
            // screen, so both are redone on every callback.
            updateGreyLine()
            positionNowButton()
        }

        // Both collectors run only while the activity is started and restart on each start.
        // collectState runs in a child coroutine so that the events collection can occupy this
        // one.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { collectState() }
                viewModel.events.collect(ToastCollector(this@EpgActivity))
            }
        }
    }

    override fun onDestroy() {
        timeLineHandler.removeCallbacks(timeLineUpdater)
        super.onDestroy()
    }

    /**
     * Works in stages. Categories and errors come first. For a selected category it then shows
     * either the loading overlay or, once lastUpdated is set, a single rebuild per category and
     * data time.
     */
    internal fun renderState(state: EpgScreenState) {
        if (state.categories !== shownCategories) {
            shownCategories = state.categories
            categoryAdapter.submitList(state.categories)
            state.selectedCategoryId?.let { categoryAdapter.selectCategory(it) }
        }
        val error = state.categoriesError ?: state.channelsError
        // shownError is updated even when the error becomes null, so the same error coming back
        // after a clean state is toasted again.
        if (error != null && error != shownError) Toast.makeText(this, error, Toast.LENGTH_LONG).show()
        shownError = error

        // Nothing below runs until a category is chosen. A category or channel error only hides
        // the overlay and leaves the current grid as it is.
        val categoryId = state.selectedCategoryId ?: return
        if (error != null) {
            epgLoadingOverlay.visibility = View.GONE
            return
        }
        // lastUpdated stays null until the channels and their EPG are both in.
        val time = state.lastUpdated
        if (state.channelsLoading || state.epgFetching || time == null) {
            epgLoadingOverlay.visibility = View.VISIBLE
            updateProgress(state.progress, state.progressMessage)
            return
        }
        // Repeated states for the grid already built end here.
        if (builtKey == categoryId to time) return
        // A background refresh of the grid on screen keeps its scroll; anything else centres on now.
        val preserveScroll = builtKey?.first == categoryId && epgLoadingOverlay.visibility != View.VISIBLE
        // builtKey is set before the build finishes, so the same state arriving again during the
        // build does not start a second one.
        builtKey = categoryId to time
        // For a fresh build, the overlay covers the grid while it fills.
        if (!preserveScroll) epgLoadingOverlay.visibility = View.VISIBLE

        // The axis runs in half hours from the earliest programme (at most catchupHours back) to
        // the last one, and at least two hours past now.
        val now = System.currentTimeMillis()
        val halfHour = 1_800_000L
        // The start and stop of every programme on every channel decide the span of the axis.
        val spans = state.epgMap.values.flatten().map { times(it) }
        // Example with catchupHours 24: if the earliest entry is 30 hours old, first is now minus
        // 24 hours. With no entries, first is now.
        val first = maxOf(spans.minOfOrNull { it.first } ?: now, now - state.catchupHours * 3_600_000L)
        // Floors to a multiple of 1,800,000 ms, so 5,430,000 becomes 5,400,000. minOf keeps now on
        // the axis even when every programme lies ahead.
        gridStartMs = minOf(first, now) / halfHour * halfHour
        // The end is at least now plus 7,200,000 ms, so the axis always reaches two hours ahead.
        val gridEndMs = maxOf(spans.maxOfOrNull { it.second } ?: now, now + 4 * halfHour)
        // Thirty minutes at minuteWidthPx, truncated to whole pixels.
        val slotWidth = (30 * minuteWidthPx).toInt()
        llTimeHeader.removeAllViews()
        var t = gridStartMs
        // One cell per half hour while t is before the end. A span of 2 h 10 min gives cells at 0,
        // 30, 60, 90 and 120 minutes, which is 5 cells; with 240 px cells, gridWidthPx becomes
        // 1200.
        while (t < gridEndMs) {
            llTimeHeader.addView(TextView(this).apply {
                text = timeFormat.format(Date(t))
                setTextColor(Color.LTGRAY)
                gravity = Gravity.CENTER_VERTICAL
                setPadding((4 * density).toInt(), 0, 0, 0)
            }, LinearLayout.LayoutParams(slotWidth, ViewGroup.LayoutParams.MATCH_PARENT))
            t += halfHour
        }
        gridWidthPx = slotWidth * llTimeHeader.childCount

        // The offsets are read before the rows are removed and are passed to the build together
        // with preserveScroll.
        val savedX = hsvProgramme.scrollX
        val savedY = svProgramme.scrollY
        llChannelNames.removeAllViews()
        llProgrammeRows.removeAllViews()
        // Cancels the previous build, so it cannot keep working on an older state after the
        // containers were cleared.
        buildJob?.cancel()
        // One now value is passed in, so every row colours its blocks against the same instant.
        buildJob = lifecycleScope.launch { buildEpgGrid(preserveScroll, savedX, savedY, state, now) }
    }

    /** Start and stop of a programme in ms. */
    private fun times(e: XtreamEpgEntry) =
        EpgTimeUtils.parseTimestamp(e.startTimestamp, e.start) to EpgTimeUtils.parseTimestamp(e.stopTimestamp, e.end)

    /**
     * Returns one row per channel in the order of the state. A channel without EPG gets an empty
     * block list. Only arithmetic and title decoding happen here; no views are created.
     */
    internal fun preComputeRows(state: EpgScreenState, gridStartMs: Long, nowMs: Long): List<RowData> =
        state.channels.map { channel ->
            val blocks = state.epgMap[channel.streamId].orEmpty().mapNotNull { e ->
                val (start, stop) = times(e)
                // A programme that starts before the grid is clipped at the left edge. One that
                // ends at or before that edge, or whose stop is not after its start, is dropped.
                val left = maxOf(start, gridStartMs)
                if (stop <= left) return@mapNotNull null
                // Example: grid start 12:00, programme 12:30 to 13:15, minuteWidthPx 8. x is 30 ×
                // 8 = 240, and width is 75 × 8 − 240 = 360. Width is taken from the stop's own
                // position, so truncation never opens gaps between neighbouring blocks.
                val x = ((left - gridStartMs) / 60000f * minuteWidthPx).toInt()
                val width = ((stop - gridStartMs) / 60000f * minuteWidthPx).toInt() - x
                // Ended, airing and coming programmes each get their own shade.
                val color = when {
                    // Ended means stop is at or before now. Airing means started and not yet
                    // ended. Everything else lies ahead.
                    stop <= nowMs -> 0xFF262A33.toInt()
                    start <= nowMs -> 0xFF1F4E79.toInt()
                    else -> 0xFF2F3540.toInt()
                }
                Block(decodeTitle(e.title), start, stop, x, width, color)
            }
            // Sorted by the real start, not by the clipped x.
            RowData(channel, blocks.sortedBy { it.startMs })
        }

    /** Xtream servers send titles in Base64; anything that is not Base64 of UTF-8 text shows as it is. */
    private fun decodeTitle(raw: String): String {
        // The pattern accepts only Base64 alphabet characters with up to two '=' at the end. Plain
        // one-word titles match it too, which is why the decoded result is checked as well.
        if (!raw.matches(BASE64)) return raw
        return try {
            // newDecoder reports malformed input by throwing, so bytes that are not UTF-8 fall to
            // the catch, as do Base64 decode failures, and the raw title is kept.
            val text = Charsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(Base64.decode(raw, Base64.DEFAULT))).toString()
            // Decoded text that contains control characters is treated as a false match, and the
            // raw title is kept.
            if (text.any { it.isISOControl() }) raw else text.trim()
        } catch (_: Exception) {
            raw
        }
    }

    internal fun addChannelNameView(channel: XtreamStream) {
        // Uses the same rowHeightPx and 2 px bottom margin as the programme rows, so each name
        // lines up with its row.
        llChannelNames.addView(TextView(this).apply {
            text = channel.name
            setTextColor(Color.WHITE)
            setBackgroundColor(0xFF161920.toInt())
            gravity = Gravity.CENTER_VERTICAL
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setPadding((8 * density).toInt(), 0, (4 * density).toInt(), 0)
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeightPx).apply { bottomMargin = 2 })
    }

    internal fun addProgrammeRowView(row: RowData) {
        // Each block is placed at a fixed position inside the FrameLayout through a left margin of
        // block.x.
        val frame = FrameLayout(this)
        for (block in row.blocks) {
            // The block is drawn 2 px narrower than its width to leave a gap. The width is kept at
            // least 1, because 0 would become −2 and 1 would become −1, which are the WRAP_CONTENT
            // and MATCH_PARENT constants.
            frame.addView(TextView(this).apply {
                text = block.title
                setTextColor(Color.WHITE)
                setBackgroundColor(block.color)
                gravity = Gravity.CENTER_VERTICAL
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                setPadding((6 * density).toInt(), 0, (4 * density).toInt(), 0)
                // The click carries this row's channel and this block.
                setOnClickListener { play(row.channel, block) }
            }, FrameLayout.LayoutParams((block.width - 2).coerceAtLeast(1), ViewGroup.LayoutParams.MATCH_PARENT).apply {
                leftMargin = block.x
            })
        }
        // Every row frame is gridWidthPx wide, so short rows still span the full axis.
        llProgrammeRows.addView(frame, LinearLayout.LayoutParams(gridWidthPx, rowHeightPx).apply { bottomMargin = 2 })
    }

    /** The airing programme plays live, an ended one as catch-up when the archive still holds it. */
    private fun play(channel: XtreamStream, block: Block) {
        // The state is read at tap time, for catchupHours and for the channel list.
        val state = viewModel.state.value
        val now = System.currentTimeMillis()
        val ended = block.stopMs <= now
        // Rules are checked in this order: a programme not yet started, then an ended one on a
        // channel whose tvArchive is not 1, then an ended one that started before the catch-up
        // window. With 24 hours, a programme that started 25 hours ago is refused. An airing
        // programme is never refused.
        val refusal = when {
            block.startMs > now -> "\"${block.title}\" has not started yet"
            ended && channel.tvArchive != 1 -> "${channel.name} has no catch-up archive"
            ended && block.startMs < now - state.catchupHours * 3_600_000L ->
                "Catch-up reaches back ${state.catchupHours} hours only"
            else -> null
        }
        if (refusal != null) {
            Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            val (server, user, pass) = preferencesManager.getCredentials()
            if (ended) {
                PlayerQueue.streams = listOf(channel)
                PlayerQueue.streamIds = listOf(channel.streamId)
                // The start is passed in seconds and the duration in whole minutes. A 20:00 to
                // 21:30 programme spans 5,400,000 ms, which gives 90.
                PlayerQueue.urls = listOf(StreamUrlBuilder.catchupUrl(server, user, pass, channel.streamId,
                    block.startMs / 1000L, ((block.stopMs - block.startMs) / 60000L).toInt()))
                PlayerQueue.titles = listOf(block.title)
                PlayerQueue.currentIndex = 0
            } else {
                // The category's channels make the queue, so prev/next zap through them.
                val channels = state.channels
                PlayerQueue.streams = channels
                PlayerQueue.streamIds = channels.map { it.streamId }
                PlayerQueue.urls = channels.map { StreamUrlBuilder.liveUrl(server, user, pass, it.streamId) }
                PlayerQueue.titles = channels.map { it.name }
                // indexOf returns −1 for a channel missing from the list, and coerceAtLeast turns
                // that into 0.
                PlayerQueue.currentIndex = channels.indexOf(channel).coerceAtLeast(0)
            }
            // extra_type tells the player whether the queue holds live channels or a catch-up
            // programme.
            startActivity(Intent(this@EpgActivity, PlayerActivity::class.java)
                .putExtra("extra_type", if (ended) "catchup" else "live"))
        }
    }

    /**
     * The percent is shown exactly as the state gives it; nothing is clamped here.
     */
    internal fun updateProgress(percent: Int, message: String) {
        epgProgressBar.progress = percent
        tvLoadingPercent.text = "$percent%"
        tvLoadingStatus.text = message
    }

    /** Now on the axis, cut to whole minutes as buildEpgGrid centres it. */
    private fun nowLineX() = ((System.currentTimeMillis() - gridStartMs) / 60000L * minuteWidthPx).toInt()

    internal fun updateTimeLine() {
        // gridStartMs stays 0 until the first build, so the line is not placed before then.
        if (gridStartMs == 0L) return
        timeLineView.translationX = nowLineX().toFloat()
        timeLineView.visibility = View.VISIBLE
    }

    internal fun updateGreyLine() {
        if (gridStartMs == 0L) return
        cursorLineView.translationX = greyLineScreenX
        // Example: scrollX 960, greyLineScreenX 700, names column 300 px and minuteWidthPx 8 give
        // (960 + 700 − 300) / 8 = 170 minutes, so the label shows gridStartMs plus 2 h 50 min.
        val minutes = (hsvProgramme.scrollX + greyLineScreenX - svChannelNames.width) / minuteWidthPx
        tvCursorTime.text = timeFormat.format(Date(gridStartMs + (minutes * 60000L).toLong()))
        // Centres the label on the line. Before the label is laid out its width is 0, and its left
        // edge sits on the line.
        tvCursorTime.translationX = greyLineScreenX - tvCursorTime.width / 2f
        cursorLineView.visibility = View.VISIBLE
        tvCursorTime.visibility = View.VISIBLE
    }

    /** The Now button shows at the side where the now-line left the screen. */
    internal fun positionNowButton() {
        if (gridStartMs == 0L) return
        // x is the now-line's position in the viewport. Example: nowLineX 1500, scrollX 200 and
        // width 1000 give x = 1300, which is off to the right, so the button goes to the right
        // edge. A negative x puts it 8 dp right of the names column.
        val x = nowLineX() - hsvProgramme.scrollX
        // INVISIBLE rather than GONE keeps the button laid out, so its width is still known when
        // it is placed.
        btnGoToNow.visibility = if (x in 0..hsvProgramme.width) View.INVISIBLE else View.VISIBLE
        btnGoToNow.translationX = svChannelNames.width +
            if (x < 0) 8 * density else hsvProgramme.width - btnGoToNow.width - 8 * density
    }

    private companion object {
        /**
         * Characters of the Base64 alphabet, then at most two padding signs at the end.
         */
        val BASE64 = Regex("[A-Za-z0-9+/]+={0,2}")
    }
}
