/*
 * Decodes one watched episode from JSON; a missing plays field becomes 0 and a missing
 * last_watched_at becomes null.
 */
package com.player.janky.data.remote.trakt

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WatchedEpisode(
    val number: Int,
    val plays: Int = 0,
    @SerialName("last_watched_at") val lastWatchedAt: String? = null,
)
