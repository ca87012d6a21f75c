/*
 * Finds the item for itemId in the view model's current items, loads its details with
 * MediaDetailsLoader in a child scope and publishes both to rightPaneFlow; null or unknown ids
 * publish nothing.
 */
package app.vod.playlist

import app.channels.MediaDetailsLoader
import kotlinx.coroutines.coroutineScope

class LoadItemDetailsJob(
    private val viewModel: VodViewModel,
    private val itemId: String?,
) {
    suspend fun run() {
        val id = itemId ?: return
        val item = viewModel.uiState.value.items.firstOrNull { it.id == id } ?: return
        val details = coroutineScope { MediaDetailsLoader(viewModel.catalogIngestor, item, this).load() }
        viewModel.rightPaneFlow.value = VodRightPaneState(item, details)
    }
}
