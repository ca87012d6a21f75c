/*
 * Runs the view model's fetch and turns any thrown error into a logged warning plus an empty,
 * finished state.
 */
package app.details

import android.util.Log

internal suspend fun loadMediaInfo(
    viewModel: MediaInfoViewModel,
    itemId: String,
) {
    try {
        viewModel.fetchMediaInfo(itemId)
    } catch (e: Throwable) {
        Log.w("MediaInfoViewModel", "Load failed for $itemId", e)
        viewModel._uiState.value = MediaInfoState(isLoading = false)
    }
}
