/*
 * Turns a server URL chosen at run time into an XtreamApiService. Every service it builds shares
 * the injected OkHttpClient and Gson, so all servers use one HTTP client and one JSON setup.
 */
package com.quavevik.geniptv.data.network

import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds an XtreamApiService for a server URL, since the server is chosen at run time (login,
 * server and account switches, favourites from other servers).
 */
@Singleton
class XtreamApiServiceFactory @Inject constructor(
    private val okHttpClient: OkHttpClient,
    private val gson: Gson
) {
    /**
     * A new Retrofit instance is built on every call and nothing is cached, so a caller that talks
     * to one server repeatedly should keep the returned service.
     */
    fun create(serverUrl: String): XtreamApiService {
        // Retrofit resolves "player_api.php" against the base URL, which must end with '/'.
        val baseUrl = if (serverUrl.endsWith("/")) serverUrl else "$serverUrl/"
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(XtreamApiService::class.java)
    }
}
