/*
 * Immutable live channel record linking a stream URL, a category and an EPG channel id.
 */
package app.stream

data class Channel(
    val id: String,
    val name: String,
    val logoUrl: String,
    val streamUrl: String,
    val categoryId: String,
    val categoryName: String,
    val epgChannelId: String,
    val number: Int,
    val profileName: String
)
