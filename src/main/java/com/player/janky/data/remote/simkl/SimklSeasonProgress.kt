/*
 * Holds one season's number and episode progress list for kotlinx serialization; absent fields
 * become 0 and empty.
 */
package com.player.janky.data.remote.simkl

import kotlinx.serialization.Serializable

@Serializable
data class SimklSeasonProgress(
    val number: Int = 0,
    val episodes: List<SimklEpisodeProgress> = emptyList(),
)
