package app.channels

import app.stream.ItemKind
import app.stream.MediaItem2
import com.player.janky.data.remote.tmdb.TmdbApiService
import com.player.janky.data.remote.tmdb.TmdbImage

// TmdbRepository members parked out of the build: they wait for ItemKind, MediaItem2 and TMDB's
// search/multi call, which no job joined so far needs. Move them back into TmdbRepository when
// one does.
class TmdbRepositoryPending(
    private val tmdb: TmdbApiService,
    private val preferences: SecretsRepository
) {

    suspend fun getLogoPath(tmdbId: Int, kind: ItemKind): String? {
        // The key lookup is unguarded here too.
        val key = getApiKey()
        val images = runCatching {
            when (kind) {
                ItemKind.MOVIE -> tmdb.getMovieImages(tmdbId, key)
                ItemKind.SERIES -> tmdb.getTvImages(tmdbId, key)
            }
        }.getOrNull()

        val logos = images?.logos?.takeIf { it.isNotEmpty() } ?: return null
        // English logos come first, then those at most 3:1 wide; language outranks ratio. Ties
        // keep API order.
        return logos.sortedWith(
            compareByDescending<TmdbImage> { it.language == "en" }
                .thenByDescending { it.aspectRatio <= 3.0 }
        ).firstOrNull()?.filePath
    }

    suspend fun searchMedia(query: String, page: Int): List<MediaItem2> {
        val results = runCatching {
            val key = getApiKey()
            tmdb.searchMulti(query, key, page = page).results
        }.getOrElse { emptyList() }
        return results.mapNotNull { result ->
            val kind = when (result.mediaType) {
                "movie" -> ItemKind.MOVIE
                "tv" -> ItemKind.SERIES
                else -> return@mapNotNull null
            }
            val releaseDate = result.releaseDate ?: result.firstAirDate.orEmpty()
            MediaItem2(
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
}
