/*
 * Immutable channel category carrying its profile, sort order and hidden flag.
 */
package app.stream

data class Category(
    val id: String,
    val name: String,
    val channelCount: Int,
    val profileName: String,
    val sortOrder: Int,
    val isHidden: Boolean
) {
    /**
     * Returns a copy in which only the count differs.
     */
    fun withChannelCount(count: Int): Category = copy(channelCount = count)
}
