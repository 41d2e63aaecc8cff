/*
 * Exposes the activity's view-model store through a no-argument function, reading it from the
 * activity on each call.
 */
package com.quavevik.geniptv.epg

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class StoreProducer(private val activity: ComponentActivity)
        : () -> ViewModelStore {
        override fun invoke(): ViewModelStore = activity.viewModelStore
    }
