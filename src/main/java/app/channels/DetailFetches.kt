package app.channels

import app.ui.screens.OmdbRequests
import com.player.janky.data.remote.omdb.OmdbResponse
import com.player.janky.data.remote.tmdb.TmdbCreditsResponse
import com.player.janky.data.remote.tmdb.TmdbImagesResponse
import com.player.janky.data.remote.tmdb.TmdbMovieDetail

// The side requests of MediaDetailsLoader. Each yields null instead of throwing, so one failed
// request leaves the others' parts of the details in place.

internal suspend fun fetchMovieImages(repository: CatalogIngestor, tmdbId: Int, apiKey: String): TmdbImagesResponse? =
    runCatching { repository.tmdbApi.getMovieImages(tmdbId, apiKey) }.getOrNull()

internal suspend fun fetchMovieCredits(repository: CatalogIngestor, tmdbId: Int, apiKey: String): TmdbCreditsResponse? =
    MovieCreditsFetch(repository, tmdbId, apiKey).fetch()

/** OMDb's entry for the movie's IMDb id; null without an id. */
internal suspend fun fetchMovieOmdb(detail: TmdbMovieDetail, repository: CatalogIngestor): OmdbResponse? {
    val imdbId = detail.externalIds?.imdbId
    if (imdbId.isNullOrBlank()) return null
    return runCatching { OmdbRequests.fetchByImdbId(repository.omdbApi, imdbId) }.getOrNull()
}

internal suspend fun fetchTvImages(repository: CatalogIngestor, tmdbId: Int, apiKey: String): TmdbImagesResponse? =
    runCatching { repository.tmdbApi.getTvImages(tmdbId, apiKey) }.getOrNull()

internal suspend fun fetchTvCredits(repository: CatalogIngestor, tmdbId: Int, apiKey: String): TmdbCreditsResponse? =
    runCatching { repository.tmdbApi.getTvCredits(tmdbId, apiKey) }.getOrNull()
