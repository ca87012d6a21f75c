/*
 * Renders the VOD browser from constructor values and shared MutableStates: a loading screen, or a
 * row holding a details summary, the item grid and an alphabet index, plus a category picker. The
 * grid reports focus through viewModel.setFocusedItem and opens the picker through showCategories.
 * The index and the picker write focusItemId and set focusPending, and a set focusPending also
 * turns off input to the index. The grid receives focusItemId, focusRequester and gridState.
 * Because the MutableStates are read inside invoke, any change to them makes the composable
 * recompose.
 */
package app.vod.playlist

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.stream.MediaType
import app.stream.VodItem
import app.theme.AccentColor
import app.ui.theme.LocalColorTheme
import app.ui.theme.TrackColor
import app.ui.util.AlphabetIndex
import app.ui.util.CategoryPicker
import app.ui.util.MediaDetailsSummary
import app.ui.util.VodItemGrid

/**
 * isLoading is a plain value fixed at construction. The MutableState fields are read during
 * composition and written by the callbacks below, so any change is shared with the code that
 * created them.
 */
class VodBrowseScreenContent(
    private val isLoading: Boolean,
    private val viewModel: VodViewModel,
    private val focusItemId: MutableState<String?>,
    private val browseState: MutableState<VodBrowseState>,
    private val focusedDetails: MutableState<VodRightPaneState?>,
    private val onSelect: (VodItem) -> Unit,
    private val focusRequester: FocusRequester,
    private val gridState: LazyGridState,
    private val showCategories: MutableState<Boolean>,
    private val focusPending: MutableState<Boolean>) {
    @Composable operator fun invoke() {
          // While loading, only the two progress indicators show, with no summary, grid or
          // index.
          if (isLoading) {
            // Progress indicators shown instead of the browser
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // Both indicators are centred, with the 320 dp bar placed 16 dp above the spinner.
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    LinearProgressIndicator(
                        modifier = Modifier.width(320.dp),
                        color = AccentColor,
                        trackColor = TrackColor,
                    )
                    CircularProgressIndicator(color = AccentColor)
                }
            }
          } else {
            // Summary, grid and index are laid out left to right in that order.
            Row(Modifier.fillMaxSize()) {
                // The left third shows the summary of focusedDetails, which may be null.
                Box(
                    Modifier
                        .fillMaxWidth(0.33f)
                        .fillMaxHeight()
                        .background(LocalColorTheme.current.background, RectangleShape),
                ) {
                    MediaDetailsSummary(focusedDetails.value, Modifier.fillMaxSize())
                }
                // weight(1f) gives the grid the width left after the unweighted children. For
                // example, on a 1200 dp row the summary takes 396 dp (33%), the index 40 dp and
                // the grid 764 dp.
                Box(Modifier.weight(1f).fillMaxHeight()) {
                    // Arguments are passed by position. The string is "movies" for MOVIE and
                    // "series" for any other MediaType, and the lambda sets showCategories to open
                    // the picker.
                    VodItemGrid(
                        browseState.value.items,
                        browseState.value.hasEmitted,
                        browseState.value.isRefreshing,
                        if (browseState.value.type == MediaType.MOVIE) "movies" else "series",
                        onSelect,
                        viewModel::setFocusedItem,
                        { showCategories.value = true },
                        focusItemId.value,
                        focusRequester,
                        gridState,
                        Modifier.fillMaxSize(),
                    )
                }
                // With no items the index is left out, so the grid fills the rest of the row.
                if (browseState.value.items.isNotEmpty()) {
                    // The callback gets a position in items. getOrNull ignores an index that is
                    // out of range; otherwise the item's id becomes the focus target. The third
                    // argument is !focusPending.value, so picks are turned off until focusPending
                    // is cleared.
                    AlphabetIndex(
                        browseState.value.items,
                        { index: Int ->
                            browseState.value.items.getOrNull(index)?.let { item ->
                                focusItemId.value = item.id
                                focusPending.value = true
                            }
                        },
                        !focusPending.value,
                        Modifier
                            .width(40.dp)
                            .fillMaxHeight()
                            .background(LocalColorTheme.current.background, RectangleShape),
                    )
                }
            }
            // The picker sits outside the Row and is shown only once loading is over.
            if (showCategories.value) {
                // Categories and the current selection come from browseState.
                // viewModel.selectCategory runs before the local state changes below.
                CategoryPicker(
                    browseState.value.categories,
                    browseState.value.selectedCategory,
                    { category: String ->
                        viewModel.selectCategory(category)
                        // Choosing a category closes the picker, clears the item to focus and sets
                        // focusPending. Dismissing only closes the picker.
                        showCategories.value = false
                        focusItemId.value = null
                        focusPending.value = true
                    },
                    { showCategories.value = false },
                )
            }
          }

    }
}
