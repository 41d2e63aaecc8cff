/*
 * Wraps the activity as a no-argument function that returns its default view-model factory each
 * time it is called.
 */
package com.quavevik.geniptv.epg

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultFactoryProducer(private val activity: ComponentActivity)
        : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
    }
