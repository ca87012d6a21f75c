/*
 * Fetches OMDb ratings for a TV show using the IMDb id found in its TMDB external ids; a missing
 * or blank id, or a failed request, yields null.
 */
package app.channels

import app.ui.screens.OmdbRequests
import com.player.janky.data.remote.omdb.OmdbResponse
import com.player.janky.data.remote.tmdb.TmdbTvDetail

class OmdbRatingFetcher(
    private val detail: TmdbTvDetail,
    private val repository: CatalogIngestor,
) {
    suspend fun fetch(): OmdbResponse? {
        val imdbId = detail.externalIds?.imdbId ?: return null
        return if (imdbId.isBlank()) null else runCatching { OmdbRequests.fetchByImdbId(repository.omdbApi, imdbId) }.getOrNull()
    }
}
