package app.history.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import app.ui.compose.HistoryList
import app.ui.compose.SearchHeader
import app.ui.compose.SearchInputBar
import app.ui.compose.SearchModeSelector
import app.ui.compose.SearchResultPanel

/** Surface content for the history screen: an optional side panel with input and history, next to the result panel. */
fun HistoryScreenContent(
    panelHidden: MutableState<Boolean>,
    panelFocused: MutableState<Boolean>,
    onDismiss: () -> Unit,
    onShowPanel: (Boolean) -> Unit,
    inputFocus: FocusRequester,
    viewModel: SearchViewModel,
    searchQuery: MutableState<String>,
    results: MutableState<SearchState>,
    openedResults: MutableState<SearchState>,
    history: MutableState<List<String>>,
    resultFocus: FocusRequester,
    onOpen: (String) -> Unit,
    mode: MutableState<SearchMode>,
    wasHidden: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
    Row(Modifier.fillMaxSize()) {
        // The side panel is only shown while panelHidden is false.
        if (!panelHidden.value) {
            // Takes a quarter of the row width. panelFocused follows the focus state reported
            // here, so it turns false again when focus leaves.
            Column(
                Modifier
                    .fillMaxWidth(0.25f)
                    .fillMaxHeight()
                    .onFocusChanged { panelFocused.value = it.isFocused }
                    .padding(start = 24.dp, top = 20.dp, end = 12.dp, bottom = 20.dp)
            ) {
                SearchHeader(searchQuery.value, onDismiss, { onShowPanel(false) }, null)
                Spacer(Modifier.height(12.dp))
                SearchInputBar(
                    inputFocus,
                    { query ->
                        viewModel.onQueryChange(query)
                        // The view model gets the text first. searchQuery then holds the same text
                        // that the search and save callbacks below read.
                        searchQuery.value = query
                    },
                    { viewModel.search(searchQuery.value) },
                    { viewModel.saveToHistory(searchQuery.value) },
                    { viewModel.clearHistory() },
                    {
                        // The current selection is copied into openedResults. Setting panelHidden to
                        // true then hides this whole side panel on the next recomposition,
                        // including the input bar that fired this callback.
                        val result = results.value
                        panelHidden.value = true
                        openedResults.value = result
                    },
                    Modifier.imePadding(),
                )
                Spacer(Modifier.height(16.dp))
                HistoryList(
                    history.value,
                    viewModel::selectFromHistory,
                    Modifier.imePadding().fillMaxWidth(),
                )
            }
        }
        Column(
            Modifier
                .fillMaxHeight()
                .weight(1f)
                .padding(horizontal = 20.dp, vertical = 20.dp)
        ) {
            // mode holds the active SearchMode. The selector writes its choice straight
            // back into it, and the result panel reads the same value.
            SearchModeSelector(mode.value, { mode.value = it }, Modifier.fillMaxWidth())
            Spacer(Modifier.height(16.dp))
            SearchResultPanel(
                searchQuery.value,
                mode.value,
                results.value,
                resultFocus,
                {
                    // Read before the flip, so wasHidden keeps the value panelHidden had before
                    // this toggle. Swapping these two lines would store the new value instead.
                    wasHidden.value = panelHidden.value
                    panelHidden.value = !panelHidden.value
                },
                onOpen,
                Modifier.fillMaxWidth().imePadding(),
            )
        }
    }
}
