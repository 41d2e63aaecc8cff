/*
 * Acts as a flow collector that shows each emitted string as a short toast on the activity.
 */
package com.quavevik.geniptv.epg

import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

internal class ToastCollector(private val activity: EpgActivity) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            Toast.makeText(activity, value, Toast.LENGTH_SHORT).show()
        }
    }
