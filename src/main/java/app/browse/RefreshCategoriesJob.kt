package app.browse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

class RefreshCategoriesJob(private val viewModel: BrowseViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the predicate accepts an emitted shelves list.
        val shelves = viewModel.shelves.first(ShelvesLoadedPredicate(2, null))
        if (viewModel.channels.value.isNotEmpty()) {
            // Channels already on screen are reloaded and the selection stays as it is.
            viewModel.reloadChannels()
        } else {
            // Nothing loaded yet: open the first category of the first shelf that has one
            val shelf = shelves.first { it.categories.isNotEmpty() }
            viewModel.selectCategory(shelf.profileName, shelf.categories.first().name)
        }
    }
}
