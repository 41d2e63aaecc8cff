package com.quavevik.geniptv.epg

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.lifecycle.ViewModelLazy
import com.quavevik.geniptv.R
import com.quavevik.geniptv.data.model.XtreamEpgEntry
import com.quavevik.geniptv.data.model.XtreamStream
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.ProgressManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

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

    /** Time at the grid's left edge; x positions on the axis are measured from it. */
    internal var gridStartMs = 0L
    internal var minuteWidthPx = 4f
    /** Screen x of the grey centre line. */
    internal var greyLineScreenX = 0f

    internal val timeLineHandler = Handler(Looper.getMainLooper())
    internal val timeLineUpdater = TimeLineUpdater(this)

    /** One grid row: a channel and its programmes. */
    internal class RowData(val channel: XtreamStream, val programmes: List<XtreamEpgEntry>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_epg)
    }

    internal fun renderState(state: EpgScreenState) {
    }

    internal fun preComputeRows(state: EpgScreenState, gridStartMs: Long, nowMs: Long): List<RowData> =
        state.channels.map { RowData(it, state.epgMap[it.streamId].orEmpty()) }

    internal fun addChannelNameView(channel: XtreamStream) {
    }

    internal fun addProgrammeRowView(row: RowData) {
    }

    internal fun updateProgress(percent: Int, message: String) {
    }

    internal fun updateTimeLine() {
    }

    internal fun updateGreyLine() {
    }

    internal fun positionNowButton() {
    }
}
