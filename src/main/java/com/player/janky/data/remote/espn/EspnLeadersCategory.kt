/*
 * Serializable leader category whose name fields may be null; a missing leaders field decodes to
 * an empty list.
 */
package com.player.janky.data.remote.espn

import kotlinx.serialization.Serializable

@Serializable
data class EspnLeadersCategory(
    val name: String? = null,
    val displayName: String? = null,
    val shortDisplayName: String? = null,
    val leaders: List<EspnLeaderEntry> = emptyList()
)
