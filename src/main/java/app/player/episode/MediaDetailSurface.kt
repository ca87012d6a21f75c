package app.player.episode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.ui.brand.BrandLogo
import app.ui.detail.BackdropImage
import app.ui.detail.DetailHeader
import app.ui.episodes.EpisodeRow
import app.ui.episodes.SeasonTabs
import app.ui.theme.AccentColor
import app.ui.theme.BrandStyle
import com.player.janky.data.remote.tmdb.TmdbEpisode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MediaDetailSurface(
    private val state: MutableState<MediaDetailState>,
    private val selectedEpisode: MutableState<TmdbEpisode?>,
    private val viewModel: SeriesDetailViewModel,
    private val listState: LazyListState,
    private val coroutineScope: CoroutineScope,
    private val onNavigate: (Any) -> Unit,
    private val seasonSelector: MutableState<Int>
) {
    @Composable
    operator fun invoke(contentSurface: BoxScope) {
        // Loading takes precedence: while isLoading is true, neither the error nor the content is
        // drawn, even if they are already set.
        if (state.value.isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    BrandLogo(Modifier.width(320.dp), AccentColor, BrandStyle, 0, 0L, 0L, 0.0f)
                    CircularProgressIndicator(color = AccentColor)
                }
            }
        } else {
            val currentError = state.value.error
            // The error is checked before the item, so an error hides an item that is already
            // loaded. If nothing is loading, there is no error and the item is null, the surface
            // draws nothing.
            if (currentError != null) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(text = currentError, color = MaterialTheme.colorScheme.error)
                }
            } else {
                val currentItem = state.value.item
                if (currentItem != null) {
                    // Blank backdrops are skipped, but the poster is used as it is, even if blank.
                    val details = state.value.details
                    // Prefer the details' backdrop, then the item's own, then its poster
                    val backdrop = details?.backdrop?.takeIf { it.isNotBlank() }
                        ?: currentItem.backdrop.takeIf { it.isNotBlank() }
                        ?: currentItem.poster
                    val focusedEpisode = selectedEpisode.value
                    // For example, season 2, episode 5 named "Pilot" gives "S2 · E5 — Pilot". With
                    // no focused episode, both the title and the overview passed to the header are
                    // null.
                    val episodeTitle = focusedEpisode?.let {
                        "S${it.seasonNumber} \u00b7 E${it.episodeNumber} \u2014 ${it.name}"
                    }
                    val episodeOverview = focusedEpisode?.overview
                    Box(Modifier.fillMaxSize()) {
                        // The backdrop fills the right 60% at full height. The header column below
                        // is limited to half the padded width.
                        BackdropImage(
                            backdrop,
                            Modifier.align(Alignment.TopEnd).fillMaxWidth(0.6f).fillMaxHeight()
                        )
                        Column(Modifier.fillMaxSize().padding(horizontal = 40.dp, vertical = 28.dp)) {
                            Column(
                                Modifier.fillMaxWidth(0.5f).statusBarsPadding(),
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                DetailHeader(currentItem, details, episodeTitle, episodeOverview)
                            }
                            Spacer(Modifier.height(20.dp))
                            // Both the local seasonSelector and the view model get the new number.
                            // The highlighted tab still comes from state.value.selectedSeason.
                            SeasonTabs(state.value.seasons, state.value.selectedSeason, { seasonNumber: Int ->
                                seasonSelector.value = seasonNumber
                                viewModel.selectSeason(seasonNumber)
                            })
                            Spacer(Modifier.height(12.dp))
                            EpisodeRow(
                                state.value.episodes,
                                listState,
                                viewModel::setFocusedEpisode,
                                { episode: TmdbEpisode ->
                                    coroutineScope.launch {
                                        // Each click launches its own coroutine in coroutineScope,
                                        // and nothing cancels an earlier one. A null result from
                                        // resolveEpisode navigates nowhere.
                                        viewModel.resolveEpisode(episode)?.let(onNavigate)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
