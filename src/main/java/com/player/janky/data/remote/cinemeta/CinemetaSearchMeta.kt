/*
 * A search-result entry where only id is required and the display fields are optional.
 */
package com.player.janky.data.remote.cinemeta

import kotlinx.serialization.Serializable

@Serializable
data class CinemetaSearchMeta(
    val id: String,
    val type: String? = null,
    val name: String? = null,
    val releaseInfo: String? = null,
    val poster: String? = null,
)
