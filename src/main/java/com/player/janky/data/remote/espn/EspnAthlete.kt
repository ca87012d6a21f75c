/*
 * Serializable athlete ID and names; any missing key decodes to null.
 */
package com.player.janky.data.remote.espn

import kotlinx.serialization.Serializable

@Serializable
internal data class EspnAthlete(
    val id: String? = null,
    val displayName: String? = null,
    val shortName: String? = null,
)
