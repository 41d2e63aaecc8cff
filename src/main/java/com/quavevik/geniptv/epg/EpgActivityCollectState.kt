/*
 * Renders every state the view model emits, suspending for as long as collection lasts.
 */
package com.quavevik.geniptv.epg

internal suspend fun EpgActivity.collectState() {
        viewModel.state.collect { state -> renderState(state) }
    }
