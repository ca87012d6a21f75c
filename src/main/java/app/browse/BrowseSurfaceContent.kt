/*
 * Draws the browse screen: while the state reports loading it shows only a centred message,
 * otherwise a header row with a video preview beside now-playing details, above the constrained
 * guide area. It also hosts overlays driven by shared MutableState holders: a channel options
 * dialog from selectedChannel, a programme actions dialog from programmeAction, plus a refresh
 * indicator, a guide status badge and a channel info panel. Each dialog closes by setting its
 * holder back to null. Several actions pass work on by writing another holder, such as guideStatus
 * or infoChannelId, so the screen reacts through recomposition.
 */
package app.browse

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.player.janky.ui.nav.Route
import app.guide.ChannelListScroller
import app.guide.GuideSelection
import app.guide.HorizontalScrollController
import app.stream.Channel
import model.Programme
import theme.GuideStyle
import java.text.SimpleDateFormat

/**
 * The caller owns every MutableState passed in; the composable reads them and writes back from
 * dialog callbacks, so the same holders must be the ones other parts of the guide observe.
 */
@Composable
fun BrowseSurfaceContent(
    uiState: MutableState<BrowseState>,
    style: GuideStyle,
    viewModel: BrowseViewModel,
    dateFormat: SimpleDateFormat,
    selection: GuideSelection,
    onBack: () -> Unit,
    interactive: Boolean,
    categoryVisible: MutableState<Boolean>,
    scrollController: HorizontalScrollController,
    listScroller: ChannelListScroller,
    onNavigate: (Route) -> Unit,
    now: LongState,
    selectedChannel: MutableState<Channel?>,
    guideStatus: MutableState<GuideStatus?>,
    programmeAction: MutableState<Pair<String, Programme>?>,
    favoriteKeys: MutableState<List<Pair<String, String>>>,
    infoChannelId: MutableState<String?>,
    refreshing: MutableState<Boolean>
) {
    Box(Modifier.fillMaxSize()) {
        // Loading replaces the guide and both dialogs, but the refresh indicator, status badge and
        // info panel sit outside this branch and can still appear.
        if (uiState.value.isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Loading guide\u2026", style = MaterialTheme.typography.titleMedium)
            }
        } else {
            Column(Modifier.fillMaxSize()) {
                // The header height comes from the style, and the preview keeps a 1.5 ratio inside
                // it: a 120 dp header gives a 180 dp wide preview, and weight(1f) gives the
                // now-playing info the rest of the row.
                Row(Modifier.fillMaxWidth().height(style.headerHeight)) {
                    VideoPreview(
                        viewModel,
                        Modifier.fillMaxHeight().aspectRatio(1.5f).background(Color.Black, RectangleShape)
                    )
                    NowPlayingInfo(
                        viewModel.channels,
                        viewModel.programmes,
                        viewModel.nowPlaying,
                        dateFormat,
                        Modifier.weight(1f).fillMaxHeight()
                    )
                }
                // BoxWithConstraints supplies the maxWidth that ConstrainedContent uses to size
                // its sliding side panel; clipToBounds hides the part of the guide pushed past the
                // right edge while the panel is open.
                BoxWithConstraints(Modifier.fillMaxWidth().navigationBarsPadding().clipToBounds()) {
                    ConstrainedContent(
                        viewModel,
                        selection,
                        onBack,
                        interactive,
                        categoryVisible,
                        style,
                        dateFormat,
                        scrollController,
                        listScroller,
                        onNavigate,
                        now,
                        uiState,
                        selectedChannel,
                        guideStatus,
                        programmeAction
                    )
                }
            }
            val channel = selectedChannel.value
            if (channel != null) {
                // Favourites are keyed by source id and channel id together, so the same channel
                // id from two sources counts as two entries.
                val key = Pair(channel.sourceId, channel.id)
                // This is true only while the favourites category is the one shown, and it is
                // passed to the dialog alongside isFavorite.
                val inFavorites = uiState.value.categoryId == "__favorites__"
                val isFavorite = favoriteKeys.value.contains(key)
                ChannelOptionsDialog(
                    channel,
                    isFavorite,
                    inFavorites,
                    { selectedChannel.value = null },
                    {
                        // The view model is told first, then the local list is flipped with the
                        // same membership test, so the dialog's state updates without a reload: a
                        // key already present is removed, otherwise it is appended.
                        viewModel.toggleFavorite(channel)
                        favoriteKeys.value =
                            if (key in favoriteKeys.value) favoriteKeys.value - key else favoriteKeys.value + key
                        selectedChannel.value = null
                    },
                    {
                        selectedChannel.value = null
                        // Requesting guide data closes the dialog and marks the channel as
                        // loading; ConstrainedContent reads GuideLoading to tell the grid which
                        // channel is busy, and the status badge below appears.
                        guideStatus.value = GuideLoading(channel.id)
                    }
                )
            }
            // programmeAction pairs a channel id with the chosen programme; the side panel sets
            // it, and every action of this dialog clears it.
            val action = programmeAction.value
            if (action != null) {
                val channelId = action.first
                val programme = action.second
                ProgrammeActionsDialog(
                    programme,
                    channelId,
                    { programmeAction.value = null },
                    {
                        viewModel.playProgramme(channelId, programme)
                        programmeAction.value = null
                    },
                    {
                        programmeAction.value = null
                        // The channel id moves into infoChannelId, so ChannelInfoPanel below takes
                        // over once the dialog is gone.
                        infoChannelId.value = channelId
                    },
                    {
                        programmeAction.value = null
                        guideStatus.value = GuideLoading(channelId)
                    }
                )
            }
        }
        // The indicator and the badge share the bottom-end corner with the same padding; the badge
        // is composed later, so it draws above the indicator.
        if (refreshing.value) {
            RefreshIndicator(Modifier.align(Alignment.BottomEnd).padding(16.dp))
        }
        val status = guideStatus.value
        if (status != null) {
            // The badge is told only whether the status is a failure, so any other non-null
            // status, such as GuideLoading, shows it in its non-failed form.
            GuideStatusBadge(status is GuideFailed, Modifier.align(Alignment.BottomEnd).padding(16.dp))
        }
        val channelId = infoChannelId.value
        if (channelId != null) {
            // The panel is pinned to the right edge at full height and closes by clearing
            // infoChannelId.
            ChannelInfoPanel(
                channelId,
                viewModel,
                { infoChannelId.value = null },
                Modifier.align(Alignment.CenterEnd).fillMaxHeight()
            )
        }
    }
}
