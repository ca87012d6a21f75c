/*
 * Pairs a show with its watched seasons, each holding its watched episodes; missing seasons decode
 * as empty.
 */
package com.player.janky.data.remote.trakt

import kotlinx.serialization.Serializable

@Serializable
data class WatchedShowItem(
    val show: TraktShow,
    val seasons: List<WatchedSeason> = emptyList(),
)
