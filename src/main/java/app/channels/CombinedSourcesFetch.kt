/*
 * Queries the Torrentio and Zilean providers concurrently for one title, then merges their results
 * and marks the ones already cached at a debrid service.
 */
package app.channels

import app.stream.ItemKind
import app.stream.StreamSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class CombinedSourcesFetch(
    private val repository: SourceRepository,
    private val imdbId: String,
    private val type: ItemKind,
    private val season: Int?,
    private val episode: Int?,
    private val title: String,
) {
    suspend fun fetch(scope: CoroutineScope): List<StreamSource> {
        val baseUrl = repository.preferences.getZileanBaseUrl()
        val torrentio = scope.async { TorrentioSourcesCall(repository, imdbId, type, season, episode).invoke() }
        val zilean = scope.async { ZileanSourcesCall(baseUrl, repository, title, type, imdbId, season, episode).invoke() }
        // The two lookups run in parallel. distinctBy keeps the first source for each hash, so a
        // Torrentio source wins over a Zilean one with the same hash. The merged list is ordered
        // by seeders, most first.
        val combined =
            (torrentio.await() + zilean.await())
                .distinctBy { it.hash }
                .sortedByDescending { it.seeders }
        return repository.resolveAvailability(combined)
    }
}
