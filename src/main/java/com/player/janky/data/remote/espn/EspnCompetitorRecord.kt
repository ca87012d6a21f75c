/*
 * Serializable record entry whose three text fields default to null when absent.
 */
package com.player.janky.data.remote.espn

import kotlinx.serialization.Serializable

@Serializable
data class EspnCompetitorRecord(
    val name: String? = null,
    val type: String? = null,
    val summary: String? = null,
)
