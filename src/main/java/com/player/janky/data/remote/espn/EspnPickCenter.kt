/*
 * Serializable pick-center record holding an optional provider, details text, over/under, spread
 * and away/home odds, each decoding to null when the field is absent.
 */
package com.player.janky.data.remote.espn

import kotlinx.serialization.Serializable

@Serializable
data class EspnPickCenter(
    val provider: EspnProvider? = null,
    val details: String? = null,
    val overUnder: Double? = null,
    val spread: Double? = null,
    val awayTeamOdds: EspnTeamOdds? = null,
    val homeTeamOdds: EspnTeamOdds? = null
)
