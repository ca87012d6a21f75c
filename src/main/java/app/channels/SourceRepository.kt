/*
 * Reaches two source providers and two debrid services: it marks which sources RealDebrid or
 * TorBox already caches, and it turns a source's magnet into a link through one of them. The
 * debrid keys are read from preferences on every call, and RealDebrid is preferred over TorBox
 * wherever both keys are set.
 */
package app.channels

import app.stream.StreamSource
import com.player.janky.data.remote.debrid.RealDebridClient
import com.player.janky.data.remote.debrid.TorBoxClient
import com.player.janky.data.remote.sources.TorrentioProvider
import com.player.janky.data.remote.sources.ZileanProvider

class SourceRepository(
    internal val torrentio: TorrentioProvider,
    internal val zilean: ZileanProvider,
    private val realDebrid: RealDebridClient,
    private val torBox: TorBoxClient,
    internal val preferences: SecretsRepository,
) {
    // Marks sources that are already cached at a configured debrid service.
    internal suspend fun resolveAvailability(sources: List<StreamSource>): List<StreamSource> {
        val realDebridKey = preferences.getRealDebridKey()
        val torBoxKey = preferences.getTorboxKey()
        // With neither key set, no debrid request is made and the list comes back unchanged.
        if (realDebridKey.isBlank() && torBoxKey.isBlank()) return sources

        // Blank hashes are left out of both availability checks.
        val hashes = sources.map { it.hash }.filter { it.isNotBlank() }

        val rdCached =
            if (realDebridKey.isNotBlank()) {
                // RealDebrid is asked once per hash, while TorBox below gets all the hashes in a
                // single call.
                hashes
                    .flatMap { hash ->
                        realDebrid.checkAvailability(hash, realDebridKey)
                    }.toSet()
            } else {
                emptySet()
            }

        val tbCached =
            if (torBoxKey.isNotBlank()) {
                torBox.checkAvailability(torBoxKey, hashes)
            } else {
                emptySet()
            }

        return sources.map { s ->
            val cachedVia =
                when {
                    // A hash cached at both services is reported as RealDebrid.
                    s.hash in rdCached -> "RealDebrid"
                    else -> {
                        if (s.hash in tbCached) "TorBox" else ""
                    }
                }
            if (cachedVia.isNotBlank()) {
                s.copy(isCached = true, cachedOn = cachedVia)
            } else {
                s
            }
        }
    }

    suspend fun unrestrictLink(source: StreamSource): String {
        val realDebridKey = preferences.getRealDebridKey()
        val torBoxKey = preferences.getTorboxKey()
        // RealDebrid is used whenever its key is set, and TorBox only as a fallback. With neither
        // key set, check throws IllegalStateException.
        if (realDebridKey.isNotBlank()) {
            return realDebrid.unrestrict(source.magnetUri, realDebridKey, source.fileIdx)
        }
        check(torBoxKey.isNotBlank()) { "No debrid provider configured" }
        return torBox.unrestrict(torBoxKey, source.magnetUri, source.fileIdx)
    }
}
