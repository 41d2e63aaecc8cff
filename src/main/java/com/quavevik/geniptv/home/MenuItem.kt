package com.quavevik.geniptv.home

/**
 * Data class for each menu item in the coverflow.
 *
 * @param drawableRes The drawable resource ID for the image page.
 * @param contentDesc Accessibility description.
 */
data class MenuItem(
    val drawableRes: Int,
    val contentDesc: String
)
