/*
 * Loads the details for one VOD item. It finds an API key and the item's TMDB id, then returns a
 * cached result if one exists. Otherwise it fetches the base detail, runs the image, credit and
 * OMDb lookups concurrently in the given scope, and has the repository assemble the result.
 * Results are cached per type and id; any failure yields null.
 */
package app.channels

import app.stream.MediaType
import app.stream.MediaDetails
import app.stream.VodItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class MediaDetailsLoader(
    private val repository: CatalogIngestor,
    private val request: VodItem,
    private val scope: CoroutineScope,
) {
    suspend fun load(): MediaDetails? {
        val key = repository.debridPreferences.getTmdbApiKeyOrDefault()
        // With no usable key, return null before making any network call.
        if (key.isBlank()) return null
        val tmdbId = repository.resolveTmdbId(request, key) ?: return null
        // Keying on type as well as id keeps a movie and a series that share a TMDB id apart.
        val itemKey = Pair(request.type, tmdbId)
        repository.detailCache[itemKey]?.let { return it }

        // Any failure while loading yields null and nothing is cached.
        val details = runCatching {
            when (request.type) {
                MediaType.MOVIE -> loadMovie(tmdbId, key)
                MediaType.SERIES -> loadSeries(tmdbId, key)
            }
        }.getOrNull() ?: return null

        repository.detailCache[itemKey] = details
        return details
    }

    private suspend fun loadMovie(tmdbId: Int, apiKey: String): MediaDetails {
        val detail = repository.tmdbApi.getMovieDetail(tmdbId, apiKey)
        // The three lookups start only after the base detail arrives, because the OMDb lookup
        // needs it.
        val imagesDeferred = scope.async { fetchMovieImages(repository, tmdbId, apiKey) }
        val creditsDeferred = scope.async { fetchMovieCredits(repository, tmdbId, apiKey) }
        val omdbDeferred = scope.async { fetchMovieOmdb(detail, repository) }

        val logoPath = repository.pickLogoUrl(imagesDeferred.await())
        val cast = repository.buildCast(creditsDeferred.await())
        return repository.buildMovieDetails(detail, logoPath, cast, omdbDeferred.await())
    }

    private suspend fun loadSeries(tmdbId: Int, apiKey: String): MediaDetails {
        val detail = repository.tmdbApi.getTvDetail(tmdbId, apiKey)
        val imagesDeferred = scope.async { fetchTvImages(repository, tmdbId, apiKey) }
        val creditsDeferred = scope.async { fetchTvCredits(repository, tmdbId, apiKey) }
        val omdbDeferred = scope.async { OmdbRatingFetcher(detail, repository).fetch() }

        val logoPath = repository.pickLogoUrl(imagesDeferred.await())
        val cast = repository.buildCast(creditsDeferred.await())
        return repository.buildSeriesDetails(detail, logoPath, cast, omdbDeferred.await())
    }
}
