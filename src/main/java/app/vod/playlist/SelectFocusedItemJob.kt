/*
 * While enabledState is set and items exist, scrolls the grid to the selected item (or the first
 * item), then requests focus and clears enabledState. A selection that is missing from the loaded
 * items is reset to null first, and failures in the scroll or focus request are swallowed so that
 * the flag is still cleared.
 */
package app.vod.playlist

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

class SelectFocusedItemJob(
    private val browseState: MutableState<VodBrowseState>,
    private val gridState: LazyGridState,
    private val selectedItemId: MutableState<String?>,
    private val enabledState: MutableState<Boolean>,
    private val focusRequester: FocusRequester,
) {
    suspend fun run() {
        if (!enabledState.value) return

        val state = browseState.value

        // An empty list returns before enabledState is cleared, so a later run can still do the
        // pending scroll and focus.
        if (state.items.isEmpty()) return

        // Forget a selection that is no longer part of the loaded items
        if (
            selectedItemId.value != null &&
            state.items.none { it.id == selectedItemId.value }
        ) {
            selectedItemId.value = null
        }

        val selectedId = selectedItemId.value

        val indexInLoadedData =
            if (selectedId == null) {
                0
            } else {
                state.items.indexOfFirst { item ->
                    item.id == selectedId
                }.takeIf { it >= 0 } ?: 0
            }

        runCatching {
            gridState.scrollToItem(indexInLoadedData)
        }

        // The focus request waits 50 ms after the scroll request.
        delay(ScrollDelayMillis)

        runCatching {
            focusRequester.requestFocus()
        }

        enabledState.value = false
    }

    private companion object {
        const val ScrollDelayMillis = 50L
    }
}
