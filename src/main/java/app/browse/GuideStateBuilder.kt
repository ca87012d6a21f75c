/*
 * Merges the category, channel, focused-profile, selection and favourite-key values that the view
 * model combines into one ChannelBrowseState, taking the guide window bounds from the view model
 * itself.
 */
package app.browse

import app.stream.Category
import app.stream.Channel as StreamChannel

/**
 * Builds the guide state. The favorites category lists the favorite channels in
 * favorites order; any other category lists the focused profile's channels in it.
 */
internal fun BrowseViewModel.buildGuideState(
    categories: List<Category>,
    entries: List<StreamChannel>,
    serviceName: String?,
    categoryId: String?,
    keys: List<Pair<String, String>>,
): ChannelBrowseState {
    // A null category id falls back to favourites, so a state with nothing selected still shows
    // the favourite channels.
    val settledCatId = categoryId ?: BrowseViewModel.FAVORITES_CATEGORY_ID
    val channelsForSelection: List<StreamChannel> = if (settledCatId == BrowseViewModel.FAVORITES_CATEGORY_ID) {
        val favoritesSet = keys.toSet()
        val byKey = entries.asSequence()
            .filter { (it.profileName to it.id) in favoritesSet }
            .associateBy { it.profileName to it.id }
        // Mapping over keys rather than entries keeps the favourites order and drops any key whose
        // channel is not among the loaded entries.
        keys.mapNotNull { key -> byKey[key] }
    } else if (serviceName != null && settledCatId.isNotBlank()) {
        entries.filter { it.profileName == serviceName && it.categoryId == settledCatId }
    } else {
        emptyList()
    }
    return ChannelBrowseState(
        categories = categories,
        focusedProfile = serviceName,
        selectedCategoryId = settledCatId,
        channels = channelsForSelection,
        visibleStartMs = visibleStartMs,
        visibleEndMs = visibleEndMs,
    )
}
