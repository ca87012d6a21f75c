/*
 * Hands a player route with the item's stream URL to the callback, and does nothing when no URL
 * can be built.
 */
package app.details

import app.stream.VodItem
import com.player.janky.ui.nav.Route

class PlayMovieAction(
    private val viewModel: MediaInfoViewModel,
    private val item: VodItem,
    private val onPlay: (Route.Player) -> Unit,
) {
    suspend fun play() {
        val url = viewModel.buildStreamUrl(item) ?: return
        onPlay(Route.Player(url, false))
    }
}
