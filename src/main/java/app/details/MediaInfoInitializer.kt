/*
 * Starts a media info load on the view model's scope, or, for a blank item id, publishes an empty,
 * finished state at once.
 */
package app.details

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class MediaInfoInitializer(
    private val viewModel: MediaInfoViewModel,
    private val itemId: String,
) {
    fun initialize() {
        if (itemId.isBlank()) {
            viewModel._uiState.value = MediaInfoState(isLoading = false)
        } else {
            viewModel.viewModelScope.launch {
                loadMediaInfo(viewModel, itemId)
            }
        }
    }
}
