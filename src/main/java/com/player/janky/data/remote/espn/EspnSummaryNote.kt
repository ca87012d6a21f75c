package com.player.janky.data.remote.espn

import kotlinx.serialization.Serializable

/** A note from the game summary, with its type and headline. */
@Serializable
data class EspnSummaryNote(
    val type: String? = null,
    val headline: String? = null,
)
