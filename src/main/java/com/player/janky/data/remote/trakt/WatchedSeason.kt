/*
 * Decodes one watched season by number; a missing episodes field becomes an empty list.
 */
package com.player.janky.data.remote.trakt

import kotlinx.serialization.Serializable

@Serializable
data class WatchedSeason(
    val number: Int,
    val episodes: List<WatchedEpisode> = emptyList(),
)
