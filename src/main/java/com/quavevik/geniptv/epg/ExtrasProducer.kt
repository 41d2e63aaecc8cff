/*
 * Supplies view-model creation extras as a no-argument function, using the optional caller-given
 * producer when present and the activity's default extras otherwise.
 */
package com.quavevik.geniptv.epg

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ExtrasProducer(
        private val extrasProducer: (() -> CreationExtras)?,
        private val activity: ComponentActivity
    ) : () -> CreationExtras {
        override fun invoke(): CreationExtras =
            extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
