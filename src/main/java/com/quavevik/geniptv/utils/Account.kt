package com.quavevik.geniptv.utils

/**
 * One set of credentials on a server (serverId is a Server.id). Status is the last one the server
 * reported, empty when unknown.
 */
data class Account(val id: String, val serverId: String, val username: String, val password: String, val status: String = "")
