/*
 * Immutable browser snapshot whose defaults describe an empty movie list, with no categories or
 * selection, that has not emitted yet.
 */
package app.vod.playlist

import app.stream.MediaType
import app.stream.VodItem

data class VodBrowseState(
    val profileName: String = "",
    val type: MediaType = MediaType.MOVIE,
    val categories: List<String> = emptyList(),
    val selectedCategory: String? = null,
    val items: List<VodItem> = emptyList(),
    val hasEmitted: Boolean = false,
    val isRefreshing: Boolean = false,
)
