package com.quavevik.geniptv.about

/** Data holder for the "About" screen. */
data class AboutData(
    val username: String,
    val status: String,
    val expDate: String,
    val maxConnections: String,
    val activeCons: String
)
