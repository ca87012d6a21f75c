/*
 * Serializable per-type item counts; any field missing from decoded JSON becomes zero.
 */
package com.player.janky.data.remote.trakt

import kotlinx.serialization.Serializable

@Serializable
data class TraktSyncCounts(
    val movies: Int = 0,
    val episodes: Int = 0,
    val shows: Int = 0,
    val seasons: Int = 0
)
