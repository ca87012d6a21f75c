/*
 * Serializable payload of movie and show lists, each empty when omitted.
 */
package com.player.janky.data.remote.trakt

import kotlinx.serialization.Serializable

@Serializable
data class TraktSyncHistoryRequest(
    val movies: List<TraktSyncMovie> = emptyList(),
    val shows: List<TraktSyncShow> = emptyList()
)
