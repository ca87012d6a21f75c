/*
 * Holds one season entry of a watched-check result's seasons list.
 */
package com.player.janky.data.remote.simkl

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing number decodes as 0 and missing episodes as an empty list, never null.
 */
@Serializable
data class SimklWatchedCheckSeason(
    val number: Int = 0,
    @SerialName("episodes_total") val episodesTotal: Int? = null,
    @SerialName("episodes_aired") val episodesAired: Int? = null,
    @SerialName("episodes_watched") val episodesWatched: Int? = null,
    val episodes: List<SimklWatchedCheckEpisode> = emptyList(),
)
