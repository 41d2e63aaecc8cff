package com.quavevik.geniptv.data.model

import com.google.gson.annotations.SerializedName

/**
 * Xtream Codes player_api.php answers. Every field has a default, so Gson builds each class
 * through its no-argument constructor and a field the server leaves out keeps that default.
 * Values the servers send either as numbers or as strings are Strings here.
 */

/** get_live_categories, get_vod_categories, get_series_categories */
data class XtreamCategory(
    @SerializedName("category_id") val categoryId: String = "",
    @SerializedName("category_name") val categoryName: String = ""
)

/** get_live_streams */
data class XtreamStream(
    @SerializedName("name") val name: String = "",
    @SerializedName("stream_id") val streamId: Int = 0,
    @SerializedName("stream_icon") val streamIcon: String? = null,
    @SerializedName("epg_channel_id") val epgChannelId: String? = null,
    @SerializedName("category_id") val categoryId: String? = null,
    /** 1 when the server keeps an archive (catch-up) of the channel. */
    @SerializedName("tv_archive") val tvArchive: Int = 0
)

/** get_vod_streams */
data class XtreamVodStream(
    @SerializedName("name") val name: String = "",
    @SerializedName("stream_id") val streamId: Int = 0,
    @SerializedName("stream_icon") val streamIcon: String? = null,
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("container_extension") val containerExtension: String? = null
)

/** get_series */
data class XtreamSeries(
    @SerializedName("name") val name: String = "",
    @SerializedName("series_id") val seriesId: Int = 0,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("category_id") val categoryId: String? = null
)

/** The "info" block of get_series_info. */
data class XtreamSeriesDetail(
    @SerializedName("plot") val plot: String? = null,
    @SerializedName("cast") val cast: String? = null,
    @SerializedName("director") val director: String? = null,
    @SerializedName("genre") val genre: String? = null,
    @SerializedName("releaseDate") val releaseDate: String? = null,
    @SerializedName("rating") val rating: String? = null
)

/** One entry of get_series_info's "episodes"; id is the episode's stream id. */
data class XtreamEpisode(
    @SerializedName("id") val id: String = "",
    @SerializedName("episode_num") val episodeNum: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("container_extension") val containerExtension: String? = null,
    @SerializedName("season") val season: Int = 0
)

/** get_series_info: episodes keyed by season number ("1", "2", ...). */
data class XtreamSeriesInfoResponse(
    @SerializedName("info") val info: XtreamSeriesDetail? = null,
    @SerializedName("episodes") val episodes: Map<String, List<XtreamEpisode>>? = null
)

/** The "info" block of get_vod_info. */
data class XtreamVodMovieInfo(
    @SerializedName("name") val name: String? = null,
    @SerializedName("movie_image") val movieImage: String? = null,
    @SerializedName("plot") val plot: String? = null,
    @SerializedName("cast") val cast: String? = null,
    @SerializedName("director") val director: String? = null,
    @SerializedName("genre") val genre: String? = null,
    @SerializedName("releasedate") val releaseDate: String? = null,
    @SerializedName("duration") val duration: String? = null,
    @SerializedName("rating") val rating: String? = null
)

/** The "movie_data" block of get_vod_info. */
data class XtreamVodMovieData(
    @SerializedName("stream_id") val streamId: Int = 0,
    @SerializedName("container_extension") val containerExtension: String? = null
)

/** get_vod_info */
data class XtreamVodInfoResponse(
    @SerializedName("info") val info: XtreamVodMovieInfo? = null,
    @SerializedName("movie_data") val movieData: XtreamVodMovieData? = null
)

/** One programme of get_short_epg; title and description come Base64-encoded. */
data class XtreamEpgEntry(
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = "",
    /** "yyyy-MM-dd HH:mm:ss", used when the timestamps are missing. */
    @SerializedName("start") val start: String = "",
    @SerializedName("end") val end: String = "",
    /** Unix seconds. */
    @SerializedName("start_timestamp") val startTimestamp: Long = 0L,
    @SerializedName("stop_timestamp") val stopTimestamp: Long = 0L
) {
    /** Both Unix timestamps were sent. */
    val providesEpgTimes: Boolean get() = startTimestamp > 0L && stopTimestamp > 0L
}

/** get_short_epg */
data class XtreamShortEpgResponse(
    @SerializedName("epg_listings") val epgListings: List<XtreamEpgEntry> = emptyList()
)

/** The "user_info" block of the answer without an action; auth is 0 for rejected credentials. */
data class XtreamUserInfo(
    @SerializedName("username") val username: String = "",
    @SerializedName("message") val message: String? = null,
    @SerializedName("auth") val auth: Int = 0,
    @SerializedName("status") val status: String = "",
    @SerializedName("exp_date") val expDate: String? = null,
    @SerializedName("active_cons") val activeCons: String? = null,
    @SerializedName("max_connections") val maxConnections: String? = null
)

/** player_api.php with credentials only. */
data class XtreamAuthResponse(
    @SerializedName("user_info") val userInfo: XtreamUserInfo = XtreamUserInfo()
)
