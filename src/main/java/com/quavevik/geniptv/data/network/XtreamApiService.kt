/*
 * Retrofit interface for player_api.php. Each suspend method becomes one GET whose query string
 * carries username and password, and the JSON body is parsed into the data.model classes. Listing
 * calls come in pairs: categories first, then the live streams, films or series of one category_id
 * taken from XtreamCategory.categoryId. getVodInfo, getSeriesInfo and getShortEpg fetch details
 * for a single id.
 */
package com.quavevik.geniptv.data.network

import com.quavevik.geniptv.data.model.XtreamAuthResponse
import com.quavevik.geniptv.data.model.XtreamCategory
import com.quavevik.geniptv.data.model.XtreamSeries
import com.quavevik.geniptv.data.model.XtreamSeriesInfoResponse
import com.quavevik.geniptv.data.model.XtreamShortEpgResponse
import com.quavevik.geniptv.data.model.XtreamStream
import com.quavevik.geniptv.data.model.XtreamVodInfoResponse
import com.quavevik.geniptv.data.model.XtreamVodStream
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The Xtream Codes API: every call is GET {server}/player_api.php with the credentials, and all
 * but authenticate name an action.
 */
interface XtreamApiService {

    /** Without an action the server answers with the account's user_info. */
    @GET("player_api.php")
    suspend fun authenticate(
        @Query("username") username: String,
        @Query("password") password: String
    ): XtreamAuthResponse

    /**
     * The action has a default so callers pass only credentials. Passing another value would
     * change which listing the server returns.
     */
    @GET("player_api.php")
    suspend fun getLiveCategories(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_live_categories"
    ): List<XtreamCategory>

    /**
     * Queries follow parameter order. For example, ("u", "p", "5") requests
     * player_api.php?username=u&password=p&category_id=5&action=get_live_streams.
     */
    @GET("player_api.php")
    suspend fun getLiveStreamsByCategory(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("category_id") categoryId: String,
        @Query("action") action: String = "get_live_streams"
    ): List<XtreamStream>

    /**
     * Returns the same XtreamCategory shape as the live and series category calls. Only the action
     * differs.
     */
    @GET("player_api.php")
    suspend fun getVodCategories(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_vod_categories"
    ): List<XtreamCategory>

    /**
     * categoryId comes from an entry of getVodCategories. Each returned XtreamVodStream carries
     * the streamId that getVodInfo expects.
     */
    @GET("player_api.php")
    suspend fun getVodStreamsByCategory(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("category_id") categoryId: String,
        @Query("action") action: String = "get_vod_streams"
    ): List<XtreamVodStream>

    /**
     * Category ids from here feed getSeriesByCategory.
     */
    @GET("player_api.php")
    suspend fun getSeriesCategories(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_series_categories"
    ): List<XtreamCategory>

    /**
     * Each XtreamSeries returned carries the seriesId that getSeriesInfo expects.
     */
    @GET("player_api.php")
    suspend fun getSeriesByCategory(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("category_id") categoryId: String,
        @Query("action") action: String = "get_series"
    ): List<XtreamSeries>

    /**
     * The server expects the query name vod_id, but the value is a film's streamId from
     * XtreamVodStream. For example, 42 sends vod_id=42.
     */
    @GET("player_api.php")
    suspend fun getVodInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("vod_id") streamId: Int,
        @Query("action") action: String = "get_vod_info"
    ): XtreamVodInfoResponse

    /**
     * seriesId comes from XtreamSeries. In the answer, episodes are grouped under season-number
     * keys such as "1" and "2".
     */
    @GET("player_api.php")
    suspend fun getSeriesInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("series_id") seriesId: Int,
        @Query("action") action: String = "get_series_info"
    ): XtreamSeriesInfoResponse

    /** A null limit leaves the number of programmes to the server. */
    @GET("player_api.php")
    suspend fun getShortEpg(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("stream_id") streamId: Int,
        @Query("limit") limit: Int? = null,
        @Query("action") action: String = "get_short_epg"
    ): XtreamShortEpgResponse
}
