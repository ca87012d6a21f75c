/*
 * Describes one league record, as listed under either key of the leagues envelope.
 */
package com.player.janky.data.remote.sportsdb

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a missing key decodes without error.
 */
@Serializable
data class TsdbLeague(
    val idLeague: String? = null,
    val strLeague: String? = null,
    val strSport: String? = null,
    val strTvRights: String? = null,
    val strBadge: String? = null,
    val strLogo: String? = null,
)
