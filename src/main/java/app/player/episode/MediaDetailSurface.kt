/*
 * Draws the series detail screen from a state snapshot in three exclusive branches: loading,
 * error, and content. Because the State values are read during composition, the screen recomposes
 * whenever the view model publishes a new state or a newly focused episode. User input flows back
 * three ways: a season tap clears initialFocusDone and asks the view model for that season, a
 * focus change goes to setFocusedEpisode and returns through selectedEpisode into the header, and
 * an episode click runs playEpisode in coroutineScope.
 */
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
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.ui.detail.BackdropImage
import app.ui.detail.DetailHeader
import app.theme.AccentColor
import app.ui.theme.TrackColor
import app.ui.util.MiscHelpers
import com.player.janky.ui.nav.Route
import com.player.janky.data.remote.tmdb.TmdbEpisode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MediaDetailSurface(
    private val state: State<MediaDetailState>,
    private val selectedEpisode: State<TmdbEpisode?>,
    private val viewModel: SeriesDetailViewModel,
    private val focusRequester: FocusRequester,
    private val coroutineScope: CoroutineScope,
    private val onNavigate: (Route) -> Unit,
    private val initialFocusDone: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(contentSurface: BoxScope) {
        // Loading wins over everything else, so if both isLoading and error are set, only the
        // progress indicators are shown.
        if (state.value.isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The two indicators are stacked 16dp apart in the centre of the screen.
                    LinearProgressIndicator(Modifier.width(320.dp), AccentColor, TrackColor)
                    CircularProgressIndicator(color = AccentColor)
                }
            }
        } else {
            val currentError = state.value.error
            // The error text replaces the whole screen, and the item is not drawn at all.
            if (currentError != null) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(text = currentError, color = MaterialTheme.colorScheme.error)
                }
            } else {
                val currentItem = state.value.item
                // When the screen is neither loading nor failed and has no item, nothing is drawn.
                if (currentItem != null) {
                    // For example, with a blank details backdrop and a non-blank item backdrop,
                    // the item backdrop is used. If both are blank, posterUrl is used even if it
                    // is blank too.
                    val details = state.value.details
                    // Prefer the details' backdrop, then the item's own, then its poster
                    val backdrop = details?.backdropUrl?.takeIf { it.isNotBlank() }
                        ?: currentItem.backdropUrl.takeIf { it.isNotBlank() }
                        ?: currentItem.posterUrl
                    val focusedEpisode = selectedEpisode.value
                    // For season 2, episode 5 this gives "S2 · E5 — " followed by the episode
                    // name. With no focused episode, both the title and the overview are null.
                    val episodeTitle = focusedEpisode?.let {
                        "S${it.seasonNumber} \u00b7 E${it.episodeNumber} \u2014 ${it.name}"
                    }
                    val episodeOverview = focusedEpisode?.overview
                    Box(Modifier.fillMaxSize()) {
                        // The backdrop fills the right 60% of the width at full height. The column
                        // drawn after it sits on top of it.
                        BackdropImage(
                            backdrop,
                            Modifier.align(Alignment.TopEnd).fillMaxWidth(0.6f).fillMaxHeight()
                        )
                        Column(Modifier.fillMaxSize().padding(horizontal = 40.dp, vertical = 28.dp)) {
                            // The header is kept to the left half of the screen, so it overlaps
                            // the backdrop's area as little as possible, and it is pushed below
                            // the status bar.
                            Column(
                                Modifier.fillMaxWidth(0.5f).statusBarsPadding(),
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                DetailHeader(currentItem, details, episodeTitle, episodeOverview)
                            }
                            Spacer(Modifier.height(20.dp))
                            // The view model loads the season and highlights its tab; its first
                            // episode takes the focus again once loaded.
                            MiscHelpers.SeasonRow(state.value.seasons.map { it.seasonNumber }, state.value.selectedSeason, { seasonNumber: Int ->
                                initialFocusDone.value = false
                                // The flag is cleared in the same click callback, before the view
                                // model is asked to switch seasons.
                                viewModel.selectSeason(seasonNumber)
                            })
                            Spacer(Modifier.height(12.dp))
                            // The list shares focusRequester with the screen that owns this
                            // surface, reports every focus change to the view model, and hands
                            // clicks to the coroutine below.
                            MiscHelpers.ListSection(
                                state.value.episodes,
                                focusRequester,
                                viewModel::setFocusedEpisode,
                                { episode: TmdbEpisode ->
                                    coroutineScope.launch {
                                        // Each click launches its own coroutine in coroutineScope,
                                        // and nothing cancels an earlier one. An episode without
                                        // a stream URL navigates nowhere.
                                        playEpisode(viewModel, episode, onNavigate)(this)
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
