/*
 * Builds the search screen's pieces from one focus-aware row: every button and result row is a
 * FocusRow, which keeps its own focus flag and paints the accent background when focused or
 * selected. Query, mode, history and results come in from the caller as values, and every user
 * action goes out through callbacks. The only state kept here is each row's focus flag and the
 * input field's text. The result panel picks its list by mode, shows a status line and attaches
 * the caller's FocusRequester to the first result, so focus can be moved into the list.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.history.ui.SearchMode
import app.history.ui.SearchState
import app.history.ui.resultName
import app.stream.Channel
import app.stream.MediaType
import app.stream.VodItem
import app.theme.AccentColor

/** The side panel's title, the query being searched, and buttons to leave the tab or hide the panel. */
@Composable
fun SearchHeader(query: String, onBack: () -> Unit, onHide: () -> Unit, modifier: Modifier?) {
    // A null modifier falls back to a bare Modifier.
    Column(modifier ?: Modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Search", style = MaterialTheme.typography.headlineMedium)
        // A blank query shows no query line, only the title and the buttons.
        if (query.isNotBlank()) {
            Text(query, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            SearchChip("Back", false, onBack)
            SearchChip("Hide", false, onHide)
        }
    }
}

/**
 * The query field: each change goes to [onValueChange]; the keyboard's search key searches the
 * query, saves it to the history and opens the results ([onDone]). Below it, Clear history.
 */
@Composable
fun SearchInputBar(
    focusRequester: FocusRequester,
    onValueChange: (String) -> Unit,
    onSearch: () -> Unit,
    onSave: () -> Unit,
    onClear: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier,
) {
    // The field keeps its own text, saved across recreation, and starts empty; it is never filled
    // from any query the caller holds.
    var text by rememberSaveable { mutableStateOf("") }
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = text,
            onValueChange = {
                text = it
                onValueChange(it)
            },
            modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
            label = { Text("Channels, movies, series") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                onSearch()
                onSave()
                onDone()
            }),
        )
        SearchChip("Clear history", false, onClear)
    }
}

/** The submitted queries, newest first; picking one searches it again. */
@Composable
fun HistoryList(entries: List<String>, onPick: (String) -> Unit, modifier: Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // The heading appears only when there is history; with none, the list below is empty too.
        if (entries.isNotEmpty()) {
            Text("Recent searches", style = MaterialTheme.typography.labelLarge)
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Each chip captures its own entry, so picking it passes that exact string back.
            items(entries) { entry -> SearchChip(entry, false, { onPick(entry) }) }
        }
    }
}

/** One button per [SearchMode]; the active one is marked in the accent colour. */
@Composable
fun SearchModeSelector(mode: SearchMode, onModeChange: (SearchMode) -> Unit, modifier: Modifier) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Buttons follow the enum's declaration order, and only the one equal to mode is drawn
        // selected.
        SearchMode.entries.forEach { entry -> SearchChip(entry.label, entry == mode, { onModeChange(entry) }) }
    }
}

/**
 * The results of [state] for [mode]: channels (Live) and movies and series (VOD), each opened by
 * [onOpen] with its [resultKey]. History shows or hides the side panel ([onTogglePanel]).
 */
@Composable
fun SearchResultPanel(
    query: String,
    mode: SearchMode,
    state: SearchState,
    focusRequester: FocusRequester,
    onTogglePanel: () -> Unit,
    onOpen: (String) -> Unit,
    modifier: Modifier,
) {
    val results = when (mode) {
        SearchMode.TOP -> state.topResults
        SearchMode.LIVE -> state.liveResults
        SearchMode.VOD -> state.vodResults
    }
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SearchChip("History", false, onTogglePanel)
        // Only the first matching line shows; with the field at "news" and state.query still
        // "new", Searching… appears while the older results stay listed below.
        when {
            query.isBlank() -> Text("Type to search channels, movies and series.")
            // The results shown belong to another query until its search ends.
            state.query != query -> Text("Searching…")
            // An empty list, once the search for this very query has finished, gives the
            // no-results line.
            results.isEmpty() -> Text("No results for \"$query\".")
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            items(results.size) { index ->
                val item = results[index]
                // Only the first row carries the requester; with no results it is attached to no
                // row.
                val focus = if (index == 0) Modifier.focusRequester(focusRequester) else Modifier
                ResultRow(item, { onOpen(resultKey(item)) }, focus)
            }
        }
    }
}

/** Tells results apart across services and kinds: the service, the kind and the id. */
fun resultKey(item: Any): String = when (item) {
    is Channel -> "${item.profileName}/LIVE/${item.id}"
    is VodItem -> "${item.profileName}/${item.type.name}/${item.id}"
    else -> item.toString()
}

@Composable
private fun ResultRow(item: Any, onClick: () -> Unit, modifier: Modifier) {
    // The second line names the kind, and anything that is not a Channel or VodItem gets an empty
    // label.
    val kind = when (item) {
        is Channel -> "Live · ${item.categoryName}"
        is VodItem -> if (item.type == MediaType.SERIES) "Series" else "Movie"
        else -> ""
    }
    // Focused rows switch both lines to black on the accent background.
    FocusRow(onClick, modifier.fillMaxWidth()) { focused ->
        Column {
            Text(resultName(item), color = if (focused) Color.Black else Color.White)
            Text(kind, color = if (focused) Color.Black else Color.White.copy(alpha = 0.6f), style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** A small focusable button; [selected] or focused ones show the accent colour. */
@Composable
private fun SearchChip(text: String, selected: Boolean, onClick: () -> Unit) {
    FocusRow(onClick, Modifier, selected) { focused ->
        Text(text, color = if (focused || selected) Color.Black else Color.White)
    }
}

@Composable
private fun FocusRow(
    onClick: () -> Unit,
    modifier: Modifier,
    selected: Boolean = false,
    content: @Composable (Boolean) -> Unit,
) {
    // Focus is tracked per row, so each row starts unfocused.
    var focused by remember { mutableStateOf(false) }
    val background = if (focused || selected) AccentColor else Color.White.copy(alpha = 0.08f)
    // onFocusChanged sits before clickable so it sees the focus of the clickable's node, and
    // padding comes after background so the colour fills the padded area.
    Row(
        modifier
            .onFocusChanged { focused = it.isFocused }
            .background(background, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
    ) {
        // content gets the focus flag so it can pick text colours that read on the background.
        content(focused)
    }
}
