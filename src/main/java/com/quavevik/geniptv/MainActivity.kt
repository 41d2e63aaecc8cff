package com.quavevik.geniptv

import android.os.Bundle
import dagger.hilt.android.AndroidEntryPoint

/**
 * Home screen: shows the chosen menu fragment in fragmentContainer.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    /**
     * Called by the menu fragments with the index of the chosen entry of menuItems().
     */
    fun navigateTo(index: Int) {
    }
}
