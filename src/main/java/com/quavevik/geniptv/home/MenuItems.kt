/*
 * Supplies the six home menu entries in display order, each pairing an image with its
 * accessibility label.
 */
package com.quavevik.geniptv.home

import com.quavevik.geniptv.R

/**
 * Keep six entries: the carousel places cards 60 degrees apart, so six fill its circle.
 */
fun menuItems() = listOf(
    MenuItem(R.drawable.menu_livetv, "Live TV"),
    MenuItem(R.drawable.menu_epg, "EPG"),
    MenuItem(R.drawable.menu_movies, "Movies"),
    MenuItem(R.drawable.menu_series, "Series"),
    MenuItem(R.drawable.menu_settings, "Settings"),
    MenuItem(R.drawable.menu_about, "Account")
)
