/*
 * Holds the login profile for a server, with an optional logo and display name.
 */
package com.quavevik.geniptv.utils

data class ServerProfile(
    val id: String,
    val serverUrl: String,
    val username: String,
    val password: String,
    val logoUrl: String = "",
    val logoPath: String = "",
    val displayName: String = ""
)
