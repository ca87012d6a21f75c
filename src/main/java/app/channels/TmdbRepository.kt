/*
 * Wraps the TMDB API service, looking up the API key before each request and turning responses
 * into app types. Detail, season, logo and search requests are wrapped in runCatching, so a failed
 * request becomes null or an empty list. A movie bundle pairs details with up to 12 cast members,
 * while a TV bundle carries details only.
 */
package app.channels

import app.stream.ItemKind
import app.stream.MediaItem
import com.player.janky.data.remote.tmdb.TmdbApiService
import com.player.janky.data.remote.tmdb.TmdbImage
import com.player.janky.data.remote.tmdb.TmdbSeasonDetail

class TmdbRepository(
    private val tmdb: TmdbApiService,
    private val preferences: SecretsRepository
) {

    // Falls back to the built-in key when no key is configured.
    suspend fun getApiKey(): String = preferences.getTmdbApiKey().ifBlank { "YOUR_TMDB_API_KEY" }

    suspend fun getMovieDetailBundle(movieId: Int): MediaDetailBundle {
        val key = getApiKey()
        val movie = runCatching { tmdb.getMovieDetail(movieId, key) }.getOrNull()
        // Credits are requested separately from the details, so if one request fails the other's
        // result is still kept.
        val cast = runCatching { tmdb.getMovieCredits(movieId, key).cast.take(12) }.getOrDefault(emptyList())
        return MediaDetailBundle(movie = movie, cast = cast)
    }

    suspend fun getTvDetailBundle(tvId: Int): MediaDetailBundle {
        val tv = runCatching {
            val key = getApiKey()
            tmdb.getTvDetail(tvId, key)
        }.getOrNull()
        return MediaDetailBundle(tv = tv)
    }

    suspend fun getTvSeasonDetail(tvId: Int, seasonNumber: Int): TmdbSeasonDetail? {
        return runCatching {
            val key = getApiKey()
            tmdb.getTvSeasonDetail(tvId, seasonNumber, key)
        }.getOrNull()
    }

    suspend fun getLogoPath(tmdbId: Int, kind: ItemKind): String? {
        val key = getApiKey()
        val images = runCatching {
            when (kind) {
                ItemKind.MOVIE -> tmdb.getMovieImages(tmdbId, key)
                ItemKind.SERIES -> tmdb.getTvImages(tmdbId, key)
            }
        }.getOrNull()

        // A failed request and an empty logo list both give null.
        val logos = images?.logos?.takeIf { it.isNotEmpty() } ?: return null
        // English logos sort first, then logos no wider than 3:1, so an English logo at 4.0 still
        // beats a non-English one at 2.0.
        return logos.sortedWith(
            compareByDescending<TmdbImage> { it.language == "en" }
                .thenByDescending { it.aspectRatio <= 3.0 }
        ).firstOrNull()?.filePath
    }

    suspend fun searchMedia(query: String, page: Int): List<MediaItem> {
        val results = runCatching {
            val key = getApiKey()
            tmdb.searchMulti(query, key, page = page).results
        }.getOrElse { emptyList() }
        // Results whose media type is neither "movie" nor "tv" are dropped.
        return results.mapNotNull { result ->
            val kind = when (result.mediaType) {
                "movie" -> ItemKind.MOVIE
                "tv" -> ItemKind.SERIES
                else -> return@mapNotNull null
            }
            // Movies use releaseDate and series use firstAirDate; the year is the first four
            // characters, so "2019-05-01" gives 2019, and a missing or malformed date gives 0.
            val releaseDate = result.releaseDate ?: result.firstAirDate.orEmpty()
            MediaItem(
                tmdbId = result.id,
                title = result.title ?: result.name.orEmpty(),
                year = releaseDate.take(4).toIntOrNull() ?: 0,
                posterPath = result.posterPath.orEmpty(),
                backdropPath = result.backdropPath.orEmpty(),
                overview = result.overview.orEmpty(),
                type = kind,
                voteAverage = result.voteAverage
            )
        }
    }

    /** The poster of a movie or series, from its details. */
    suspend fun fetchPosterPath(tmdbId: Int, kind: ItemKind): String? {
        // Unlike the other fetches, errors from the service are not caught here and reach the
        // caller.
        val key = getApiKey()
        return when (kind) {
            ItemKind.MOVIE -> tmdb.getMovieDetail(tmdbId, key).posterPath
            ItemKind.SERIES -> tmdb.getTvDetail(tmdbId, key).posterPath
        }
    }
}
