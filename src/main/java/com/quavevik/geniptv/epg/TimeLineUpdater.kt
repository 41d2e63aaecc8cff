/*
 * Refreshes the activity's time line, then reposts itself so it repeats every minute until
 * removed.
 */
package com.quavevik.geniptv.epg

internal class TimeLineUpdater(private val activity: EpgActivity) : Runnable {
        override fun run() {
            activity.updateTimeLine()
            activity.timeLineHandler.postDelayed(this, 60_000L)
        }
    }
