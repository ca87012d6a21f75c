package app.browse

import app.browse.rows.GroupRow
import app.data.entity.EpgProgramEntity
import app.stream.Category
import app.stream.Channel

/**
 * What the guide shows: the visible groups of the active services in their order ([categories]),
 * the selected service and group, that group's channels (or the favourites) and the selected
 * channel. A null or "__favorites__" category means the favourites.
 */
data class ChannelBrowseState(
    val categories: List<Category> = emptyList(),
    val focusedProfile: String? = null,
    val selectedCategoryId: String? = null,
    val channels: List<Channel> = emptyList(),
    val visibleStartMs: Long = 0,
    val visibleEndMs: Long = 0,
    val playingChannelKey: String? = null,
    val isSyncing: Boolean = false,
    val selectedChannelId: String? = null,
) {
    val serviceName: String? get() = focusedProfile

    val showingFavorites: Boolean
        get() = selectedCategoryId == null || selectedCategoryId == BrowseViewModel.FAVORITES_CATEGORY_ID

    /** Name of the selected group (also once it is hidden, from its channels); null for the favourites. */
    val groupName: String?
        get() = if (showingFavorites) null
        else categories.firstOrNull { it.profileName == focusedProfile && it.id == selectedCategoryId }?.name
            ?: channels.firstOrNull()?.categoryName

    val groups: List<GroupRow> get() = categories.map { GroupRow(it.profileName, it) }
}

/** The programme whose details the guide shows, with its channel. */
data class FocusedProgram(
    val program: EpgProgramEntity,
    val channel: Channel,
)
