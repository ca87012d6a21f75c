/*
 * Serializable link and alt text pair; both default to null if missing.
 */
package com.player.janky.data.remote.espn

import kotlinx.serialization.Serializable

@Serializable
internal data class EspnAthleteFlag(
    val href: String? = null,
    val alt: String? = null,
)
