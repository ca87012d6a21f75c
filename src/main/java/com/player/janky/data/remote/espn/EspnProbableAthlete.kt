/*
 * Athlete identity as nullable strings, each null when its JSON key is absent.
 */
package com.player.janky.data.remote.espn

import kotlinx.serialization.Serializable

@Serializable
internal data class EspnProbableAthlete(
    val id: String? = null,
    val displayName: String? = null,
    val shortName: String? = null,
    val headshot: String? = null,
)
