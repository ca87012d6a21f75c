package app.source

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.player.episode.ItemPlaybackLauncher
import app.player.episode.ResolveSourceCoroutine
import app.player.episode.SourceSelectContent
import app.player.episode.SourceSelectEvent
import app.player.episode.SourcesViewModel
import com.player.janky.ui.nav.Route
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The sources of a movie or an episode: the service's direct stream and the torrent sources with
 * their debrid cache marks. Picking a torrent resolves it through the debrid service; a resolved
 * or direct URL opens the player. Back calls [onBack].
 */
@Composable
fun sourceSelectScreen(
    itemId: String,
    mediaType: String,
    season: Int?,
    episode: Int?,
    onNavigate: (Route) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier?,
) {
    // One view model per title and episode, so another title never shows these sources.
    val viewModel: SourcesViewModel = viewModel(key = "sources_${mediaType}_${itemId}_${season}_$episode")
    LaunchedEffect(viewModel) { ItemPlaybackLauncher(viewModel, itemId, mediaType, season, episode).run() }
    val state by viewModel.sourcesState.collectAsState()

    // A resolved URL is cleared before the player opens, so coming back does not play it again.
    LaunchedEffect(state.resolvedUrl) {
        val url = state.resolvedUrl ?: return@LaunchedEffect
        viewModel.uiState.update { it.copy(resolvedUrl = null) }
        onNavigate(Route.Player(url, false))
    }

    BackHandler(onBack = onBack)
    Box(modifier ?: Modifier.fillMaxSize()) {
        SourceSelectContent(state) { event ->
            when (event) {
                is SourceSelectEvent.SelectSource ->
                    viewModel.viewModelScope.launch { ResolveSourceCoroutine(viewModel, event.source)(this) }
                is SourceSelectEvent.PlayDirect -> onNavigate(Route.Player(event.source.url, false))
            }
        }
    }
}
