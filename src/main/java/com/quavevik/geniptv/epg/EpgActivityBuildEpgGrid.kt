/*
 * Builds the programme grid for one screen state. Row data is precomputed on the IO dispatcher,
 * then views are added back on the caller's context. After that, scrolling either restores the
 * saved offsets or centres on the current time. Only a fresh build hides the loading overlay and
 * restarts the timeline updater.
 */
package com.quavevik.geniptv.epg

import android.os.Handler
import android.os.Looper
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun EpgActivity.buildEpgGrid(preserveScroll: Boolean, savedScrollX: Int, savedScrollY: Int, state: EpgScreenState, nowMs: Long) {
        // ── Pre-computation on worker thread ──────────
        val rows = withContext(Dispatchers.IO) {
            preComputeRows(state, gridStartMs, nowMs)
        }

        if (!preserveScroll) updateProgress(80, "Rendering grid...")
        val totalRows = rows.size
        for ((i, renderData) in rows.withIndex()) {
            addChannelNameView(renderData.channel)
            addProgrammeRowView(renderData)
            if (!preserveScroll && i % 10 == 0) {
                // Progress moves from 80 towards 95. For example, i=50 of 100 rows gives 87. The
                // max guards against division by zero when there are no rows.
                val pct = 80 + (i * 15 / Math.max(totalRows, 1))
                updateProgress(pct, "Rendering... ${i + 1} of $totalRows channels")
            }
        }

        // Position scroll
        if (preserveScroll && savedScrollX >= 0) {
            // Posting defers scrolling until layout has run, so the view widths are measured.
            hsvProgramme.post {
                hsvProgramme.scrollTo(savedScrollX, 0)
                svProgramme.scrollTo(0, savedScrollY)
                svChannelNames.scrollTo(0, savedScrollY)
                greyLineScreenX = svChannelNames.width + hsvProgramme.width / 2f
                updateTimeLine()
                updateGreyLine()
                positionNowButton()
            }
        } else {
            updateProgress(95, "Finalizing grid...")
            hsvProgramme.post {
                // Integer division truncates to whole minutes. For example, 90 minutes past
                // gridStartMs at 4px per minute gives 360.
                val redLineAbsX = ((nowMs - gridStartMs) / 60000L * minuteWidthPx).toInt()
                val visibleWidth = hsvProgramme.width
                // Clamped at zero, so a current time near the grid start never produces a negative
                // scroll.
                val scrollX = Math.max(redLineAbsX - visibleWidth / 2, 0)
                hsvProgramme.scrollTo(scrollX, 0)
                greyLineScreenX = svChannelNames.width + visibleWidth / 2f
                updateTimeLine()
                updateGreyLine()
                positionNowButton()
                updateProgress(100, "Done!")
                Handler(Looper.getMainLooper()).postDelayed({
                    epgLoadingOverlay.visibility = View.GONE
                }, 300)
            }
            // Start timeline updater
            timeLineHandler.removeCallbacks(timeLineUpdater)
            timeLineHandler.post(timeLineUpdater)
        }
    }
