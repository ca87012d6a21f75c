/*
 * Serializable episode identified by number, with an optional watched_at string that defaults to
 * null.
 */
package com.player.janky.data.remote.trakt

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TraktSyncEpisode(
    val number: Int,
    @SerialName("watched_at")
    val watchedAt: String? = null
)
