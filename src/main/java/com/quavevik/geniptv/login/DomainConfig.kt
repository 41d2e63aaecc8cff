/*
 * Fixed lookup tables map each access code to a server base URL and to a logo image URL.
 */
package com.quavevik.geniptv.login

/**
 * Static mapping of codes to server domains and their logo URLs.
 */
object DomainConfig {

    val codes: Map<String, String> = mapOf(
        "44556789" to "http://iptv-server.example:8080/",
    )

    val logoUrls: Map<String, String> = mapOf(
        "44556789" to "https://media.example/wp-content/uploads/2022/05/logo.png",
    )
}
