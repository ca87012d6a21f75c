package app.util

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.viewmodel.compose.viewModel
import app.history.ui.HistoryScreenContent
import app.history.ui.SearchMode
import app.history.ui.SearchState
import app.history.ui.SearchViewModel
import app.stream.Channel
import app.stream.MediaType
import app.stream.VodItem
import app.ui.compose.resultKey
import com.player.janky.ui.nav.Route

/**
 * The Search tab: the query, the search history and the results of the active services. A
 * channel opens the player, a series its detail screen, a movie its info screen ([navigate]);
 * Back calls [onBack].
 */
@Composable
fun SearchScreen(navigate: (Route) -> Unit, onBack: () -> Unit, modifier: Modifier?) {
    val viewModel: SearchViewModel = viewModel()
    val panelHidden = remember { mutableStateOf(false) }
    val panelFocused = remember { mutableStateOf(false) }
    val wasHidden = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf("") }
    val results = remember { mutableStateOf(SearchState()) }
    val openedResults = remember { mutableStateOf(SearchState()) }
    val history = remember { mutableStateOf(emptyList<String>()) }
    val mode = remember { mutableStateOf(SearchMode.TOP) }
    val inputFocus = remember { FocusRequester() }
    val resultFocus = remember { FocusRequester() }
    // A query picked from the history shows in the header as well.
    LaunchedEffect(viewModel) { viewModel.query.collect { searchQuery.value = it } }
    LaunchedEffect(viewModel) { viewModel.uiState.collect { results.value = it } }
    LaunchedEffect(viewModel) { viewModel.history.collect { history.value = it } }
    LaunchedEffect(Unit) { inputFocus.requestFocus() }

    BackHandler(onBack = onBack)
    val onOpen: (String) -> Unit = { key ->
        val state = results.value
        (state.liveResults + state.vodResults).firstOrNull { resultKey(it) == key }?.let { navigate(resultRoute(it)) }
    }
    Column(modifier ?: Modifier.fillMaxSize()) {
        HistoryScreenContent(
            panelHidden,
            panelFocused,
            onBack,
            { show -> panelHidden.value = !show },
            inputFocus,
            viewModel,
            searchQuery,
            results,
            openedResults,
            history,
            resultFocus,
            onOpen,
            mode,
            wasHidden,
        )()
    }
}

/** The screen a result opens: a channel plays, a series shows its detail, a movie its info. */
private fun resultRoute(item: Any): Route = when {
    item is Channel -> Route.Player(item.streamUrl)
    item is VodItem && item.type == MediaType.SERIES -> Route.MediaDetail(item.id, MediaType.SERIES.name)
    else -> Route.MediaInfo((item as VodItem).id, MediaType.MOVIE.name)
}
