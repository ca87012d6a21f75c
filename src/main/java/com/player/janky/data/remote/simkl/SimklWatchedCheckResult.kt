/*
 * Holds one decoded watched-check result: optional identifiers, list name, last-watched time,
 * episode counts and a per-season breakdown.
 */
package com.player.janky.data.remote.simkl

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing any key still decodes, and snake_case keys map
 * through SerialName.
 */
@Serializable
data class SimklWatchedCheckResult(
    val tmdb: Int? = null,
    val imdb: String? = null,
    val tvdb: Int? = null,
    val simkl: Long? = null,
    val list: String? = null,
    @SerialName("last_watched_at") val lastWatchedAt: String? = null,
    @SerialName("episodes_total") val episodesTotal: Int? = null,
    @SerialName("episodes_aired") val episodesAired: Int? = null,
    @SerialName("episodes_watched") val episodesWatched: Int? = null,
    val seasons: List<SimklWatchedCheckSeason> = emptyList(),
)
