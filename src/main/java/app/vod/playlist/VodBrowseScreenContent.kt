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
 * Lays out the browse screen from shared state holders. The callbacks below write back into those
 * same holders.
 */
class VodBrowseScreenContent(
    private val useCompactLayout: Boolean,
    private val viewModel: VodViewModel,
    private val searchQuery: MutableState<String?>,
    private val browseState: MutableState<VodBrowseState>,
    private val headerContent: MutableState<VodRightPaneState?>,
    private val onSelect: (VodItem) -> Unit,
    private val focusRequester: FocusRequester,
    private val lazyListState: LazyGridState,
    private val showDetails: MutableState<Boolean>,
    private val showEmpty: MutableState<Boolean>) {
    @Composable operator fun invoke() {
          // The compact layout shows only the two progress indicators, with no summary, grid or
          // index.
          if (useCompactLayout) {
            // Progress indicators shown instead of the browser
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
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
            Row(Modifier.fillMaxSize()) {
                // The left third shows the summary of headerContent, which may be null.
                Box(
                    Modifier
                        .fillMaxWidth(0.33f)
                        .fillMaxHeight()
                        .background(LocalColorTheme.current.background, RectangleShape),
                ) {
                    MediaDetailsSummary(headerContent.value, Modifier.fillMaxSize())
                }
                // The grid takes whatever width is left after the summary and the 40 dp index.
                Box(Modifier.weight(1f).fillMaxHeight()) {
                    VodItemGrid(
                        browseState.value.items,
                        browseState.value.hasEmitted,
                        browseState.value.isRefreshing,
                        if (browseState.value.type == MediaType.MOVIE) "movies" else "series",
                        onSelect,
                        viewModel::setFocusedItem,
                        { showDetails.value = true },
                        searchQuery.value,
                        focusRequester,
                        lazyListState,
                        Modifier.fillMaxSize(),
                    )
                }
                // The index is shown only when there are items. Its callback reads the list at
                // pick time, not at composition.
                if (browseState.value.items.isNotEmpty()) {
                    AlphabetIndex(
                        browseState.value.items,
                        { index: Int ->
                            browseState.value.items.getOrNull(index)?.let { item ->
                                searchQuery.value = item.id
                                showEmpty.value = true
                            }
                        },
                        !showEmpty.value,
                        Modifier
                            .width(40.dp)
                            .fillMaxHeight()
                            .background(LocalColorTheme.current.background, RectangleShape),
                    )
                }
            }
            // The picker sits outside the Row and is shown only in the non-compact layout.
            if (showDetails.value) {
                CategoryPicker(
                    browseState.value.categories,
                    browseState.value.selectedCategory,
                    { category: String ->
                        viewModel.selectCategory(category)
                        // Choosing a category closes the picker, clears the search and sets
                        // showEmpty. Dismissing only closes the picker.
                        showDetails.value = false
                        searchQuery.value = null
                        showEmpty.value = true
                    },
                    { showDetails.value = false },
                )
            }
          }

    }
}
