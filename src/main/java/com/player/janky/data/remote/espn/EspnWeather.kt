package com.player.janky.data.remote.espn

import kotlinx.serialization.Serializable

/** Game-day weather. */
@Serializable
data class EspnWeather(
    val displayValue: String? = null,
    val temperature: Int? = null,
    val conditionId: String? = null,
)
