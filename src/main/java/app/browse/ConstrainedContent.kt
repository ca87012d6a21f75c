/*
 * Lays out the guide area as a column, with the time ruler above the programme grid, next to a
 * side panel one quarter of the available width wide. One animated slide value, driven by
 * categoryVisible, moves both: at 1 the column shifts right by the panel width and the panel rests
 * at its place, and at 0 the panel is pushed fully off to the left. The grid and the panel report
 * user choices by writing into the caller's MutableState holders, which BrowseSurfaceContent turns
 * into dialogs and status changes.
 */
package app.browse

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import com.player.janky.ui.nav.Route
import epg.GuideGrid
import epg.GuideSidePanel
import app.guide.ChannelListScroller
import app.guide.GuideSelection
import app.guide.HorizontalScrollController
import app.stream.Channel
import model.Programme
import theme.GuideStyle
import java.text.SimpleDateFormat

@Composable
fun BoxWithConstraintsScope.ConstrainedContent(
    viewModel: BrowseViewModel,
    selection: GuideSelection,
    onBack: () -> Unit,
    interactive: Boolean,
    categoryVisible: MutableState<Boolean>,
    style: GuideStyle,
    dateFormat: SimpleDateFormat,
    scrollController: HorizontalScrollController,
    listScroller: ChannelListScroller,
    onNavigate: (Route) -> Unit,
    now: LongState,
    uiState: MutableState<BrowseState>,
    selectedChannel: MutableState<Channel?>,
    guideStatus: MutableState<GuideStatus?>,
    programmeAction: MutableState<Pair<String, Programme>?>
) {
    val containerWidth = maxWidth
    // The side panel takes a quarter of the available width
    val panelWidth = containerWidth * 0.25f
    // graphicsLayer translation works in pixels, so the width is converted once: a 960 dp
    // container gives a 240 dp panel, which is 480 px at density 2.
    val panelOffsetPx = with(LocalDensity.current) { panelWidth.toPx() }
    // The target flips between 0 and 1 with categoryVisible, and tween(260) eases each change over
    // 260 ms, so the panel and guide move together.
    val slide = animateFloatAsState(
        if (categoryVisible.value) 1f else 0f,
        tween(260),
        label = "categorySlide"
    )
    Column(
        Modifier.width(containerWidth)
            .fillMaxHeight()
            .graphicsLayer { translationX = panelOffsetPx * slide.value }
    ) {
        TimeRuler(
            style.channelColumnWidth,
            dateFormat,
            now.longValue,
            uiState.value.windowStart,
            uiState.value.windowEnd,
            scrollController.columnIndex.intValue
        )
        // The guide status is split by type. Only GuideLoading gives the grid a busy channel id,
        // and only a GuideFailed with a non-null message gives the side panel a pair of channel id
        // and message. Every other case passes null.
        GuideGrid(
            viewModel,
            uiState.value,
            listScroller,
            scrollController,
            { channelId: String -> onNavigate(Route.Player(channelId, false)) },
            { categoryVisible.value = true },
            { channel: Channel -> selectedChannel.value = channel },
            (guideStatus.value as? GuideLoading)?.channelId,
            Modifier.fillMaxWidth().navigationBarsPadding()
        )
    }
    // The panel slides in from the left while the guide moves to the right
    GuideSidePanel(
        viewModel,
        uiState.value,
        selection,
        onBack,
        { channelId: String, programme: Programme -> programmeAction.value = channelId to programme },
        !interactive,
        (guideStatus.value as? GuideFailed)?.let { failure ->
            failure.message?.let { message -> Pair(failure.channelId, message) }
        },
        Modifier.width(panelWidth)
            .fillMaxHeight()
            .graphicsLayer { translationX = -panelOffsetPx * (1f - slide.value) }
    )
}
