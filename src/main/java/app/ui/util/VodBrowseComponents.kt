/*
 * Builds the pieces of the TV catalogue browse screen: a poster grid, a letter index over the same
 * item list, a modal category picker and a details column for one focused item. They keep no state
 * between them. The caller passes in the items, the focus requester and the grid state, and gets
 * focus, pick and selection events back through callbacks. The letter index returns a position in
 * the list it was given. FocusableLabel is the one focusable text row used by the grid header, the
 * index and the picker.
 */
package app.ui.util

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Text
import app.stream.VodItem
import app.theme.AccentColor
import app.ui.detail.detailFacts
import app.ui.theme.TrackColor
import app.vod.playlist.VodRightPaneState

/**
 * Shared by the card outline, its focused border and the label focus highlight, so all of them
 * have the same 8dp corners.
 */
private val cardShape = RoundedCornerShape(8.dp)

/**
 * The catalogue grid: a header whose button opens the category picker, then a poster card per
 * item. A focused card reports its item through [onFocus]; OK on it calls [onSelect].
 * [focusRequester] sits on the card of [selectedItemId], or on the first card when it is null.
 */
@Composable
fun VodItemGrid(
    items: List<VodItem>,
    hasEmitted: Boolean,
    isRefreshing: Boolean,
    label: String,
    onSelect: (VodItem) -> Unit,
    onFocus: (VodItem) -> Unit,
    onShowCategories: () -> Unit,
    selectedItemId: String?,
    focusRequester: FocusRequester,
    gridState: LazyGridState,
    modifier: Modifier,
) {
    Column(modifier.padding(start = 24.dp, top = 24.dp, end = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // Only the first character is upper-cased, so "movies" becomes "Movies"; an empty
            // label stays empty.
            Text(label.replaceFirstChar { it.uppercase() }, style = MaterialTheme.typography.headlineSmall)
            FocusableLabel("Categories", selected = false, onClick = onShowCategories)
        }
        // The refresh bar sits outside the when below, so items already shown stay visible while a
        // refresh runs.
        if (isRefreshing) {
            LinearProgressIndicator(Modifier.fillMaxWidth().padding(top = 8.dp), color = AccentColor, trackColor = TrackColor)
        }
        when {
            // Until the first emission a spinner shows instead of the empty message, so "No … yet"
            // appears only once data has actually arrived empty.
            !hasEmitted -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = AccentColor)
            }
            items.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No $label yet")
            }
            else -> {
                // Items is non-empty in this branch, so first() cannot throw. If selectedItemId
                // matches no item, no card carries the requester.
                val focusedId = selectedItemId ?: items.first().id
                // Adaptive(150.dp) fits as many columns of at least 150dp as the width allows;
                // four columns need 4×150 + 3×16 spacing = 648dp.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(150.dp),
                    state = gridState,
                    contentPadding = PaddingValues(vertical = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // Keys must be unique ids, since the lazy grid rejects duplicate keys. Keying
                    // by id keeps focus and scroll on the same item when the list changes.
                    items(items, key = { it.id }) { item ->
                        Card(
                            onClick = { onSelect(item) },
                            modifier = Modifier
                                .then(if (item.id == focusedId) Modifier.focusRequester(focusRequester) else Modifier)
                                .onFocusChanged { if (it.isFocused) onFocus(item) },
                            shape = CardDefaults.shape(cardShape),
                            border = CardDefaults.border(focusedBorder = Border(BorderStroke(2.dp, AccentColor), cardShape)),
                        ) {
                            // A blank poster URL is passed as null. The 2:3 ratio ties height to
                            // cell width, so a 150dp card shows a 225dp poster over a dark grey
                            // background.
                            MiscHelpers.SingletonAsyncImage(
                                item.posterUrl.ifBlank { null },
                                item.name,
                                Modifier.fillMaxWidth().aspectRatio(2f / 3f).background(Color.DarkGray),
                                ContentScale.Crop,
                            )
                            // Long names are cut to two lines with an ellipsis, which bounds card
                            // height.
                            Text(
                                item.name,
                                modifier = Modifier.padding(8.dp),
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The letters that the items' names start with ("#" for any other first character), top to
 * bottom. Picking one calls [onPick] with the index of the first item under that letter.
 */
@Composable
fun AlphabetIndex(
    items: List<VodItem>,
    onPick: (Int) -> Unit,
    enabled: Boolean,
    modifier: Modifier,
) {
    // Recomputed only when items changes. groupBy keeps letters in order of first appearance and
    // mapValues keeps each letter's first index, so ["Alien", "7 Days", "Babe", "Avatar"] gives
    // A→0, #→1, B→2. The letters are alphabetical only if the items are sorted by name.
    val letters = remember(items) {
        items.withIndex()
            .groupBy({ indexLetter(it.value.name) }, { it.index })
            .mapValues { (_, indexes) -> indexes.first() }
    }
    LazyColumn(
        modifier,
        contentPadding = PaddingValues(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // getValue cannot fail here, since every letter comes from the map's own keys.
        items(letters.keys.toList()) { letter ->
            FocusableLabel(letter, selected = false, enabled = enabled) { onPick(letters.getValue(letter)) }
        }
    }
}

private fun indexLetter(name: String): String {
    // Leading whitespace is skipped and case is folded, so " alien" and "Alien" share "A"; an
    // empty or blank name gives "#".
    val first = name.trimStart().firstOrNull()?.uppercaseChar() ?: return "#"
    // isLetter accepts any Unicode letter, so a name starting with "É" gets its own "É" entry.
    return if (first.isLetter()) first.toString() else "#"
}

/**
 * The category list over the screen: "All" and then [categories]; the current one is in the
 * accent colour. Picking calls [onSelect] with the name ("" for All); Back calls [onDismiss].
 */
@Composable
fun CategoryPicker(
    categories: List<String>,
    selected: String?,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Remembered so the launch effect and the All row refer to the same requester across
    // recompositions.
    val firstRequester = remember { FocusRequester() }
    // Registered after the screen's own BackHandler, so while the picker is shown Back dismisses
    // it rather than leaving the screen.
    BackHandler(onBack = onDismiss)
    // Runs once on entry. runCatching keeps a failed request, such as one made before the All row
    // is attached, from crashing the effect.
    LaunchedEffect(Unit) { runCatching { firstRequester.requestFocus() } }
    // The full-screen dimmed box covers the grid behind the picker.
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.6f)),
        contentAlignment = Alignment.Center,
    ) {
        Surface(
            modifier = Modifier.width(420.dp).padding(vertical = 48.dp),
            colors = SurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.surface),
        ) {
            LazyColumn(contentPadding = PaddingValues(16.dp)) {
                item {
                    // All is marked only when selected is null, and picking it reports "" rather
                    // than null.
                    FocusableLabel("All", selected = selected == null, modifier = Modifier.focusRequester(firstRequester)) {
                        onSelect("")
                    }
                }
                // Each category equal to selected is highlighted, so duplicate names would both
                // light up.
                items(categories) { category ->
                    FocusableLabel(category, selected = category == selected) { onSelect(category) }
                }
            }
        }
    }
}

/** A clickable line of text, focusable while [enabled]; focus draws a light background, [selected] the accent colour. */
@Composable
private fun FocusableLabel(
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Local per label and only drives the background highlight.
    var focused by remember { mutableStateOf(false) }
    // Order matters here. onFocusChanged sits before clickable, so it sees the focus that
    // clickable provides. The background comes before padding, so the highlight covers the padded
    // area. With enabled false the label cannot take focus or clicks.
    Text(
        text,
        color = if (selected) AccentColor else Color.White,
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .background(if (focused) Color.White.copy(alpha = 0.2f) else Color.Transparent, cardShape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}

/**
 * The focused item: poster, title, year, rating, runtime, genres and plot, then the TMDB cast and
 * OMDb director, writer and ratings when the details have them. Nothing for a null [state].
 */
@Composable
fun MediaDetailsSummary(state: VodRightPaneState?, modifier: Modifier) {
    // A null state renders nothing, not even an empty column.
    if (state == null) return
    val item = state.item
    val details = state.details
    Column(modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The details poster wins and the item poster is the fallback; a blank value at either
        // step counts as missing.
        MiscHelpers.SingletonAsyncImage(
            details?.posterUrl?.ifBlank { null } ?: item.posterUrl.ifBlank { null },
            null,
            Modifier.height(220.dp).aspectRatio(2f / 3f),
            ContentScale.Crop,
        )
        // The details title is used unless it is null or blank, in which case the catalogue name
        // is shown.
        Text(details?.title?.ifBlank { null } ?: item.name, style = MaterialTheme.typography.titleLarge)
        // A null result from detailFacts leaves this line out.
        detailFacts(item, details)?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
        details?.genres?.takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(", "), color = AccentColor) }
        details?.tagline?.ifBlank { null }?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        // Falls back to the item's plot, so this text is always composed even when both are empty.
        Text(
            details?.overview?.ifBlank { null } ?: item.plot,
            maxLines = 6,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodySmall,
        )
        // Only the first five cast names are shown, on at most two lines.
        details?.cast?.takeIf { it.isNotEmpty() }?.let { cast ->
            Text("Cast: " + cast.take(5).joinToString(", ") { it.name }, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        details?.directorName?.ifBlank { null }?.let { Text("Director: $it") }
        details?.writerName?.ifBlank { null }?.let { Text("Writer: $it") }
        // Missing or blank ratings drop out, so IMDb "7.8" and Metacritic "65" give "IMDb 7.8  ·
        // Metacritic 65", and with none the line is skipped.
        val ratings = listOfNotNull(
            details?.imdbRating?.ifBlank { null }?.let { "IMDb $it" },
            details?.rottenTomatoesRating?.ifBlank { null }?.let { "Rotten Tomatoes $it" },
            details?.metacriticRating?.ifBlank { null }?.let { "Metacritic $it" },
        )
        if (ratings.isNotEmpty()) Text(ratings.joinToString("  ·  "))
    }
}
