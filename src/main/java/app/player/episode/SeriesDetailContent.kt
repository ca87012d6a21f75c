package app.player.episode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.ui.util.MiscHelpers
import com.player.janky.data.remote.tmdb.TmdbEpisode
import com.player.janky.ui.nav.Route
import kotlinx.coroutines.CoroutineScope

/**
 * The series detail screen's content ([MediaDetailSurface]): loading, the error, or the backdrop,
 * header, season tabs and episode cards. [focusRequester] sits on the first episode card;
 * choosing a season clears [initialFocusDone] so that its first episode takes the focus.
 */
@Composable
fun SeriesDetailContent(
    uiState: State<MediaDetailState>,
    focusedEpisode: State<TmdbEpisode?>,
    viewModel: SeriesDetailViewModel,
    focusRequester: FocusRequester,
    scope: CoroutineScope,
    navigate: (Route) -> Unit,
    initialFocusDone: MutableState<Boolean>,
) {
    Box(Modifier.fillMaxSize()) {
        MediaDetailSurface(uiState, focusedEpisode, viewModel, focusRequester, scope, navigate, initialFocusDone)(this)
    }
}

/** One season tab, "Season N", in the accent colour and underlined when [selected]. */
@Composable
fun SeasonTab(season: Int, selected: Boolean, onSelect: (Int) -> Unit) {
    MiscHelpers.ChannelChip("Season $season", selected) { onSelect(season) }
}

/** An episode card's face: the episode's still with its number and name over it. */
@Composable
fun EpisodeCardContent(episode: TmdbEpisode) {
    Box(Modifier.fillMaxSize()) {
        MiscHelpers.SingletonAsyncImage(
            episode.stillPath?.let { "https://image.tmdb.org/t/p/w300$it" },
            null,
            Modifier.fillMaxSize(),
            ContentScale.Crop,
        )
        Text(
            "${episode.episodeNumber}. ${episode.name}",
            Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Color(0x99000000)).padding(8.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
