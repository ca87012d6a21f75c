package app.player.episode

import com.player.janky.data.remote.tmdb.TmdbEpisode
import com.player.janky.ui.nav.Route
import kotlinx.coroutines.CoroutineScope

// looks up the stream URL for an episode, then hands it to the player
fun playEpisode(
    vm: SeriesDetailViewModel,
    episode: TmdbEpisode,
    onPlay: (Route.Player) -> Unit,
): suspend CoroutineScope.() -> Unit = {
    val seasonNumber = episode.seasonNumber
    val episodeNumber = episode.episodeNumber
    val url = vm.buildEpisodeStreamUrl(seasonNumber, episodeNumber)
    if (url != null) {
        // A null URL skips playback silently; onPlay only ever receives a found stream.
        onPlay(Route.Player(url, false))
    }
}
