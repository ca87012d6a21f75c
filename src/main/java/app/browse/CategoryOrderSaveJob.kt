/*
 * Saves a category dragged to toIndex, passing the profile's loaded category names in their
 * current order under a per-profile preferences key.
 */
package app.browse

import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineScope

class CategoryOrderSaveJob(
    private val viewModel: BrowseViewModel,
    private val profileName: String,
    private val categoryName: String,
    private val toIndex: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the profile has no loaded categories, nothing is saved, so an empty order is never
        // written.
        val shelf = viewModel.categories.value.filter { it.profileName == profileName }.ifEmpty { return }
        val order = shelf.map { it.name }
        viewModel.orderStore.saveOrder(
            stringPreferencesKey("category_order:$profileName"),
            categoryName,
            order,
            toIndex,
        )
    }
}
