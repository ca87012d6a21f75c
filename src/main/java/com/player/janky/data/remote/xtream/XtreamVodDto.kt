/*
 * Models one movie entry from an Xtream JSON listing, with every field optional so that absent
 * keys decode as null. Fields whose JSON type can vary are kept as raw JsonElement, and computed
 * getters turn them into strings, with "" as the fallback.
 */
package com.player.janky.data.remote.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

@Serializable
data class XtreamVodDto(
    @SerialName("stream_id") val streamId: JsonElement? = null,
    val name: String? = null,
    @SerialName("stream_icon") val streamIcon: String? = null,
    @SerialName("category_id") val categoryId: String? = null,
    val rating: String? = null,
    val plot: String? = null,
    @SerialName("container_extension") val containerExtension: String? = null,
    @SerialName("backdrop_path") val backdropPath: JsonElement? = null,
    @SerialName("tmdb_id") val tmdbId: JsonElement? = null,
    @SerialName("tmdb") val tmdb: JsonElement? = null,
) {
    /**
     * Storing the id as JsonElement lets both numeric and quoted ids decode, and this getter
     * reduces it to text.
     */
    val streamIdStr: String get() = streamId.asStringOrEmpty()
    /**
     * Accepts a single string or an array. For ["a.jpg","b.jpg"] it yields "a.jpg". JSON null, an
     * empty array, or an object yields "".
     */
    val firstBackdropUrl: String get() = when (val bp = backdropPath) {
        is JsonPrimitive -> bp.contentOrNull ?: ""
        is JsonArray -> (bp.firstOrNull() as? JsonPrimitive)?.contentOrNull ?: ""
        else -> ""
    }
    /** TMDB id as a string, trying both Xtream field spellings, empty if absent. */
    val tmdbIdStr: String
        get() = tmdbId.asStringOrEmpty().ifBlank { tmdb.asStringOrEmpty() }
}
