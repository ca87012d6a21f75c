/*
 * Holds one episode's watch state for serialization; absent fields default to 0, false or null,
 * and the last_watched_at key maps to lastWatchedAt.
 */
package com.player.janky.data.remote.simkl

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SimklWatchedCheckEpisode(
    val number: Int = 0,
    val watched: Boolean = false,
    val aired: Boolean = false,
    @SerialName("last_watched_at") val lastWatchedAt: String? = null,
)
