package app.vod

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.lifecycle.viewmodel.compose.viewModel
import app.stream.MediaType
import app.stream.VodItem
import app.stream.parse
import app.vod.playlist.BackKeyGuard
import app.vod.playlist.FocusedItemDetailsJob
import app.vod.playlist.SelectFocusedItemJob
import app.vod.playlist.VodBrowseScreenContent
import app.vod.playlist.VodBrowseState
import app.vod.playlist.VodRightPaneState
import app.vod.playlist.VodViewModel
import com.player.janky.ui.nav.Route

/**
 * The Movies or Series tab ([vodType] "MOVIE" or "SERIES"): the catalogue grid by category with
 * the letter index, and the focused item's details on the left after a short pause. OK opens a
 * series' detail screen or a movie's info screen; Back calls [onBack].
 */
@Composable
fun vodBrowseScreen(vodType: String, onNavigate: (Route) -> Unit, onBack: () -> Unit, modifier: Modifier?) {
    // One view model per type, so the two tabs keep their own category and focus.
    val viewModel: VodViewModel = viewModel(key = "vod_browse_$vodType")
    LaunchedEffect(vodType) { viewModel.vodType.value = parse(vodType) }

    val browseState = remember { mutableStateOf(VodBrowseState()) }
    val focusedDetails = remember { mutableStateOf<VodRightPaneState?>(null) }
    LaunchedEffect(viewModel) { viewModel.uiState.collect { browseState.value = it } }
    LaunchedEffect(viewModel) { viewModel.rightPaneFlow.collect { focusedDetails.value = it } }
    LaunchedEffect(viewModel) { FocusedItemDetailsJob(viewModel).run() }

    // The item to bring into view (picked in the letter index), whether the picker is open, and
    // whether focus still has to be put into the grid.
    val focusItemId = remember { mutableStateOf<String?>(null) }
    val showCategories = remember { mutableStateOf(false) }
    val focusPending = remember { mutableStateOf(true) }
    val focusRequester = remember { FocusRequester() }
    val gridState = rememberLazyGridState()
    LaunchedEffect(browseState.value.items, focusPending.value) {
        SelectFocusedItemJob(browseState, gridState, focusItemId, focusPending, focusRequester).run()
    }

    // Swallows the key-up of the Back press that closed the screen opened from here.
    val backKeyGuard = remember { mutableStateOf(true) }
    BackHandler(onBack = onBack)
    val onSelect: (VodItem) -> Unit = { item ->
        if (item.type == MediaType.SERIES) {
            onNavigate(Route.MediaDetail(item.id, MediaType.SERIES.name))
        } else {
            onNavigate(Route.MediaInfo(item.id, MediaType.MOVIE.name))
        }
    }
    Box((modifier ?: Modifier.fillMaxSize()).onPreviewKeyEvent(BackKeyGuard(backKeyGuard))) {
        VodBrowseScreenContent(
            !browseState.value.hasEmitted,
            viewModel,
            focusItemId,
            browseState,
            focusedDetails,
            onSelect,
            focusRequester,
            gridState,
            showCategories,
            focusPending,
        )()
    }
}
