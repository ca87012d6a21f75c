/*
 * Launches a LoadStreamCoroutine for one item and episode in the view model's scope; each call to
 * run starts a separate coroutine.
 */
package app.player.episode

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ItemPlaybackLauncher(
    private val viewModel: SourcesViewModel,
    private val itemId: String,
    private val mediaType: String,
    private val seasonNumber: Int?,
    private val episodeNumber: Int?,
) {
    fun run() {
        viewModel.viewModelScope.launch { LoadStreamCoroutine(viewModel, itemId, mediaType, seasonNumber, episodeNumber)(this) }
    }
}
