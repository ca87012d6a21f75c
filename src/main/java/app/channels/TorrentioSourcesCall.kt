/*
 * Wraps one Torrentio source lookup, passing the IMDb id, kind, season and episode straight
 * through.
 */
package app.channels

import app.stream.ItemKind

internal class TorrentioSourcesCall(
    private val repository: SourceRepository,
    private val imdbId: String,
    private val type: ItemKind,
    private val season: Int?,
    private val episode: Int?,
) {
    suspend operator fun invoke() = repository.torrentio.getSources(imdbId, type, season, episode)
}
