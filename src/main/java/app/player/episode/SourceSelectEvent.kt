package app.player.episode

import app.stream.StreamSource

/** What the sources screen reports: a torrent source to resolve, or the direct stream to play. */
sealed interface SourceSelectEvent {
    data class SelectSource(val source: StreamSource) : SourceSelectEvent
    data class PlayDirect(val source: DirectSource) : SourceSelectEvent
}
