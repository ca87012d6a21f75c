package com.player.janky.data.remote.tmdb

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * TMDB v3 (Retrofit base https://api.themoviedb.org/3/). Every call takes the API key as its
 * api_key query parameter; a null optional parameter is left out of the request.
 */
interface TmdbApiService {
    @GET("search/movie")
    suspend fun searchMovie(
        @Query("query") query: String,
        @Query("api_key") apiKey: String,
        @Query("year") year: Int? = null,
    ): TmdbSearchResponse

    @GET("search/tv")
    suspend fun searchTv(
        @Query("query") query: String,
        @Query("api_key") apiKey: String,
        @Query("first_air_date_year") firstAirDateYear: Int? = null,
    ): TmdbSearchResponse

    /** Movies, series and people in one list; mediaType tells them apart. */
    @GET("search/multi")
    suspend fun searchMulti(
        @Query("query") query: String,
        @Query("api_key") apiKey: String,
        @Query("page") page: Int = 1,
    ): TmdbSearchResponse

    /** The movie with its external ids (IMDb) appended. */
    @GET("movie/{id}")
    suspend fun getMovieDetail(
        @Path("id") id: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") appendToResponse: String = "external_ids",
    ): TmdbMovieDetail

    /** The series with its external ids (IMDb) appended. */
    @GET("tv/{id}")
    suspend fun getTvDetail(
        @Path("id") id: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") appendToResponse: String = "external_ids",
    ): TmdbTvDetail

    @GET("movie/{id}/images")
    suspend fun getMovieImages(@Path("id") id: Int, @Query("api_key") apiKey: String): TmdbImagesResponse

    @GET("tv/{id}/images")
    suspend fun getTvImages(@Path("id") id: Int, @Query("api_key") apiKey: String): TmdbImagesResponse

    @GET("movie/{id}/credits")
    suspend fun getMovieCredits(@Path("id") id: Int, @Query("api_key") apiKey: String): TmdbCreditsResponse

    @GET("tv/{id}/credits")
    suspend fun getTvCredits(@Path("id") id: Int, @Query("api_key") apiKey: String): TmdbCreditsResponse

    /** One season of a series with its episodes. */
    @GET("tv/{id}/season/{season}")
    suspend fun getTvSeasonDetail(
        @Path("id") id: Int,
        @Path("season") seasonNumber: Int,
        @Query("api_key") apiKey: String,
    ): TmdbSeasonDetail

    @GET("person/{id}")
    suspend fun getPersonDetail(@Path("id") id: Int, @Query("api_key") apiKey: String): TmdbPersonDetail

    /** Every movie and series the person played in or worked on. */
    @GET("person/{id}/combined_credits")
    suspend fun getPersonCombinedCredits(@Path("id") id: Int, @Query("api_key") apiKey: String): TmdbPersonCredits
}

@Serializable
data class TmdbSearchResponse(
    val results: List<TmdbSearchResult> = emptyList(),
)

/** A search hit; the multi search also fills mediaType ("movie", "tv" or "person") and the rest. */
@Serializable
data class TmdbSearchResult(
    val id: Int,
    @SerialName("media_type") val mediaType: String? = null,
    val title: String? = null,
    val name: String? = null,
    @SerialName("release_date") val releaseDate: String? = null,
    @SerialName("first_air_date") val firstAirDate: String? = null,
    @SerialName("poster_path") val posterPath: String? = null,
    @SerialName("backdrop_path") val backdropPath: String? = null,
    val overview: String? = null,
    @SerialName("vote_average") val voteAverage: Float = 0f,
)

@Serializable
data class TmdbGenre(
    val name: String = "",
)

@Serializable
data class TmdbExternalIds(
    @SerialName("imdb_id") val imdbId: String? = null,
)

@Serializable
data class TmdbMovieDetail(
    val id: Int,
    val title: String = "",
    val overview: String? = null,
    @SerialName("backdrop_path") val backdropPath: String? = null,
    @SerialName("poster_path") val posterPath: String? = null,
    val tagline: String? = null,
    val status: String? = null,
    @SerialName("release_date") val releaseDate: String? = null,
    @SerialName("vote_average") val voteAverage: Double = 0.0,
    @SerialName("vote_count") val voteCount: Int = 0,
    val runtime: Int? = null,
    val genres: List<TmdbGenre> = emptyList(),
    @SerialName("external_ids") val externalIds: TmdbExternalIds? = null,
)

@Serializable
data class TmdbTvDetail(
    val id: Int,
    val name: String = "",
    val overview: String? = null,
    @SerialName("backdrop_path") val backdropPath: String? = null,
    @SerialName("poster_path") val posterPath: String? = null,
    val tagline: String? = null,
    val status: String? = null,
    @SerialName("first_air_date") val firstAirDate: String? = null,
    @SerialName("vote_average") val voteAverage: Double = 0.0,
    @SerialName("vote_count") val voteCount: Int = 0,
    @SerialName("episode_run_time") val episodeRunTime: List<Int> = emptyList(),
    val genres: List<TmdbGenre> = emptyList(),
    @SerialName("number_of_seasons") val numberOfSeasons: Int? = null,
    @SerialName("number_of_episodes") val numberOfEpisodes: Int? = null,
    @SerialName("external_ids") val externalIds: TmdbExternalIds? = null,
    val seasons: List<TmdbSeason> = emptyList(),
)

/** A season as listed in the series' details; season 0 holds the specials. */
@Serializable
data class TmdbSeason(
    @SerialName("season_number") val seasonNumber: Int,
)

@Serializable
data class TmdbSeasonDetail(
    val episodes: List<TmdbEpisode> = emptyList(),
)

/** One episode of a season; stillPath is a frame from it. */
@Serializable
data class TmdbEpisode(
    val id: Int,
    val name: String = "",
    val overview: String? = null,
    @SerialName("season_number") val seasonNumber: Int,
    @SerialName("episode_number") val episodeNumber: Int,
    @SerialName("still_path") val stillPath: String? = null,
)

@Serializable
data class TmdbCreditsResponse(
    val cast: List<TmdbCastMember> = emptyList(),
)

/** One cast credit; order is the billing position. */
@Serializable
data class TmdbCastMember(
    val id: Int,
    val name: String = "",
    val character: String? = null,
    @SerialName("profile_path") val profilePath: String? = null,
    val order: Int = 0,
)

@Serializable
data class TmdbPersonDetail(
    val name: String = "",
    val biography: String? = null,
    @SerialName("profile_path") val profilePath: String? = null,
)

@Serializable
data class TmdbPersonCredits(
    val cast: List<TmdbPersonCredit> = emptyList(),
)

/** One role of the person: mediaType "movie" (with releaseDate) or "tv" (with firstAirDate). */
@Serializable
data class TmdbPersonCredit(
    val id: Int,
    @SerialName("media_type") val mediaType: String? = null,
    val character: String? = null,
    @SerialName("release_date") val releaseDate: String? = null,
    @SerialName("first_air_date") val firstAirDate: String? = null,
)

/** A poster, backdrop or logo; language is null for images without text. */
@Serializable
data class TmdbImage(
    @SerialName("file_path") val filePath: String = "",
    @SerialName("iso_639_1") val language: String? = null,
    @SerialName("vote_average") val voteAverage: Double = 0.0,
    @SerialName("aspect_ratio") val aspectRatio: Double = 0.0,
)
