/*
 * Wraps one Zilean source lookup, passing the configured base URL together with the title's
 * details.
 */
package app.channels

import app.stream.ItemKind
import app.stream.StreamSource

internal class ZileanSourcesCall(
    private val baseUrl: String,
    private val repository: SourceRepository,
    private val title: String,
    private val type: ItemKind,
    private val imdbId: String,
    private val season: Int?,
    private val episode: Int?,
) {
    /**
     * The lookup returns an empty list rather than failing, so the combined fetch can go on with
     * the Torrentio sources alone.
     */
    suspend operator fun invoke(): List<StreamSource> {
        // Zilean is skipped when no base URL is configured.
        if (baseUrl.isBlank()) return emptyList()
        return repository.zilean.getSources(
            baseUrl,
            title,
            type,
            imdbId,
            season,
            episode,
        )
    }
}
