package app.vod.playlist

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged

class FocusedItemDetailsJob(
    private val viewModel: VodViewModel,
    ) {
    suspend fun run() {
        // Load the details of the focused item once the focus has settled
        viewModel.focusedItemId
            .debounce(500L)
            .distinctUntilChanged()
            .collectLatest { itemId ->
                LoadItemDetailsJob(
                    viewModel = viewModel,
                    itemId = itemId,
                ).run()
            }
    }
}
