/*
 * Holds one server's id, URL, and optional name and logo.
 */
package com.quavevik.geniptv.utils

data class Server(val id: String, val name: String = "", val url: String, val logoUrl: String = "", val logoPath: String = "")
