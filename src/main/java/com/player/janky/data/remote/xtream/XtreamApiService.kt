/*
 * Describes the Xtream player API calls and the JSON they return, for Retrofit and
 * kotlinx.serialization. Every call is a GET to the full URL the caller passes, with the
 * credentials and an action as query parameters. The DTOs then turn loosely typed ids and numbers
 * into text through asStringOrEmpty.
 */
package com.player.janky.data.remote.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The Xtream player API. Each call takes the service's player_api.php URL
 * ([com.player.janky.data.model.ConnectionProfile.Xtream.buildPlayerApiUrl]) and its credentials.
 */
interface XtreamApiService {
    @GET
    suspend fun authenticate(
        @Url url: String,
        @Query("username") username: String,
        @Query("password") password: String,
    ): XtreamAuthResponse

    /**
     * The action default selects which list comes back. Callers can leave it out, here and in the
     * calls below.
     */
    @GET
    suspend fun getLiveCategories(
        @Url url: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_live_categories",
    ): List<XtreamCategoryDto>

    @GET
    suspend fun getLiveStreams(
        @Url url: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_live_streams",
    ): List<XtreamLiveStreamDto>

    @GET
    suspend fun getVodCategories(
        @Url url: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_vod_categories",
    ): List<XtreamCategoryDto>

    @GET
    suspend fun getSeriesCategories(
        @Url url: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_series_categories",
    ): List<XtreamCategoryDto>

    @GET
    suspend fun getVodStreams(
        @Url url: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_vod_streams",
    ): List<XtreamVodDto>

    @GET
    suspend fun getSeries(
        @Url url: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_series",
    ): List<XtreamSeriesDto>

    /**
     * seriesId goes out as the series_id query, alongside the fixed get_series_info action.
     */
    @GET
    suspend fun getSeriesInfo(
        @Url url: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("series_id") seriesId: String,
        @Query("action") action: String = "get_series_info",
    ): XtreamSeriesInfoResponse
}

@Serializable
data class XtreamAuthResponse(
    @SerialName("user_info") val userInfo: XtreamUserInfo? = null,
)

@Serializable
data class XtreamUserInfo(
    val auth: Int? = null,
    val status: String? = null,
)

/**
 * Shared by the live, movie and series category calls. Either field is null when its key is
 * missing.
 */
@Serializable
data class XtreamCategoryDto(
    @SerialName("category_id") val categoryId: String? = null,
    @SerialName("category_name") val categoryName: String? = null,
)

/**
 * Every field has a default, so a stream missing any key still decodes with null there. stream_id
 * and num are JsonElement so that both a JSON number and a JSON string decode.
 */
@Serializable
data class XtreamLiveStreamDto(
    @SerialName("stream_id") val streamId: JsonElement? = null,
    val num: JsonElement? = null,
    val name: String? = null,
    @SerialName("stream_icon") val streamIcon: String? = null,
    @SerialName("category_id") val categoryId: String? = null,
    @SerialName("epg_channel_id") val epgChannelId: String? = null,
) {
    /**
     * Gives the text of stream_id: 1234 and "1234" both give "1234", and a missing id gives "".
     */
    val streamIdStr: String get() = streamId.asStringOrEmpty()
    /** The channel number; 0 when missing or not a number. */
    val numInt: Int get() = num.asStringOrEmpty().toIntOrNull() ?: 0
}

/**
 * As in the live stream DTO, series_id and both TMDB id fields accept a number or a string.
 */
@Serializable
data class XtreamSeriesDto(
    @SerialName("series_id") val seriesId: JsonElement? = null,
    val name: String? = null,
    val cover: String? = null,
    @SerialName("category_id") val categoryId: String? = null,
    val rating: String? = null,
    val plot: String? = null,
    @SerialName("tmdb") val tmdb: JsonElement? = null,
    @SerialName("tmdb_id") val tmdbId: JsonElement? = null,
) {
    val seriesIdStr: String get() = seriesId.asStringOrEmpty()
    /**
     * Prefers the tmdb field and falls back to tmdb_id only when tmdb is blank. For example, tmdb
     * "" with tmdb_id 1399 gives "1399", and neither present gives "".
     */
    val tmdbIdStr: String get() = tmdb.asStringOrEmpty().ifBlank { tmdbId.asStringOrEmpty() }
}

/** Episodes by season number as text. */
@Serializable
data class XtreamSeriesInfoResponse(
    val episodes: Map<String, List<XtreamEpisodeDto>> = emptyMap(),
)

/**
 * episode_num stays a raw JsonElement; asStringOrEmpty can turn it into text like the other ids.
 */
@Serializable
data class XtreamEpisodeDto(
    val id: String? = null,
    @SerialName("episode_num") val episodeNum: JsonElement? = null,
    val title: String? = null,
    @SerialName("container_extension") val containerExtension: String? = null,
)

/** A JSON number or string as text; "" for null, JSON null or a non-primitive. */
fun JsonElement?.asStringOrEmpty(): String = (this as? JsonPrimitive)?.contentOrNull ?: ""
