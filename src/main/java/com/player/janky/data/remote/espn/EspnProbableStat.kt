/*
 * One stat's labels and display text, each null when its JSON key is absent.
 */
package com.player.janky.data.remote.espn

import kotlinx.serialization.Serializable

@Serializable
internal data class EspnProbableStat(
    val name: String? = null,
    val abbreviation: String? = null,
    val shortDisplayName: String? = null,
    val displayValue: String? = null,
)
