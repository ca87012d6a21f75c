/*
 * Finds artwork for a title, stores the backdrop and poster URLs per title in the cache and
 * publishes both, treating failed lookups as no artwork.
 */
package app.browse

import kotlinx.coroutines.CoroutineScope

class LoadPosterUrlJob(
    private val title: String,
    private val viewModel: BrowseViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val tmdbRepository = viewModel.tmdbRepository
        // A failed search gives an empty list, which leaves both URLs null.
        val results = runCatching { tmdbRepository.searchMedia(title, 1) }.getOrDefault(emptyList())
        // Prefer a result that has a backdrop, else take the first one
        val match = results.firstOrNull { !it.backdropPath.isBlank() } ?: results.firstOrNull()
        val backdropUrl = match?.backdropPath
            ?.takeIf { !it.isBlank() }
            ?.let { "https://image.tmdb.org/t/p/w1280$it" }
        var posterUrl: String? = null
        if (match != null) {
            val posterPath = runCatching { tmdbRepository.fetchPosterPath(match.tmdbId, match.type) }.getOrNull()
            if (posterPath != null && !posterPath.isBlank()) {
                posterUrl = "https://image.tmdb.org/t/p/w300$posterPath"
            }
        }
        // The cache gets an entry even when both URLs are null.
        viewModel.artworkCache[title] = Pair(backdropUrl, posterUrl)
        viewModel.backdropUrl.value = backdropUrl
        viewModel.posterUrl.value = posterUrl
    }
}
