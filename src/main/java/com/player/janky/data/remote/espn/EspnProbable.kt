/*
 * Name, athlete and stat list; absent JSON keys decode to null or an empty list.
 */
package com.player.janky.data.remote.espn

import kotlinx.serialization.Serializable

@Serializable
internal data class EspnProbable(
    val name: String? = null,
    val athlete: EspnProbableAthlete? = null,
    val statistics: List<EspnProbableStat> = emptyList(),
)
