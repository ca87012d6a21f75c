package com.player.janky.data.remote.sportsdb

import kotlinx.serialization.Serializable

/**
 * Events may arrive under `events` or under `schedule`; both are optional.
 */
@Serializable
data class TsdbEventsEnvelope(
    val events: List<TsdbEvent>? = null,
    val schedule: List<TsdbEvent>? = null,
)
