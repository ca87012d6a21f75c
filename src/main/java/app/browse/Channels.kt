package app.browse

/** Focus is inside the channel list. */
internal data class Channels(
    val serviceName: String,
    val favoritesView: Boolean,
    val grabbedChannelId: String?,
) : PaneFocus()
