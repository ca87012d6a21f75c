package com.player.janky.data.remote.espn

import kotlinx.serialization.Serializable

/** Odds for one team. */
@Serializable
data class EspnTeamOdds(
    val favorite: Boolean? = null,
    val underdog: Boolean? = null,
    val moneyLine: Int? = null,
    val spreadOdds: Double? = null,
)
