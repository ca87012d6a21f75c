/*
 * Fetches TMDB credits for one movie, turning any failure of the request into null.
 */
package app.channels

import com.player.janky.data.remote.tmdb.TmdbCreditsResponse

internal class MovieCreditsFetch(
    private val catalogIngestor: CatalogIngestor,
    private val movieId: Int,
    private val apiKey: String,
) {
    suspend fun fetch(): TmdbCreditsResponse? = runCatching { catalogIngestor.tmdbApi.getMovieCredits(movieId, apiKey) }.getOrNull()
}
