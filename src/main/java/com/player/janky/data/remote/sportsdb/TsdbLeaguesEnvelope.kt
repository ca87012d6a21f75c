package com.player.janky.data.remote.sportsdb

import kotlinx.serialization.Serializable

/** Leagues may arrive under `leagues` or under `lookup`; both are optional. */
@Serializable
data class TsdbLeaguesEnvelope(
    val leagues: List<TsdbLeague>? = null,
    val lookup: List<TsdbLeague>? = null,
)
