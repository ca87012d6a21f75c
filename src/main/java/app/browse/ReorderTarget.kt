package app.browse

/** What reorder mode moves; a null id or name means nothing is picked yet. */
sealed interface ReorderTarget

/** Channels of one group, or the favourites as a whole. */
data class ChannelReorder(
    val categoryId: String,
    val isFavorites: Boolean,
    val channelId: String?,
) : ReorderTarget

/** Groups of one service. */
data class GroupReorder(
    val serviceName: String,
    val groupName: String?,
) : ReorderTarget
