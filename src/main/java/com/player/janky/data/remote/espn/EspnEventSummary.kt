/*
 * Decodes an event summary: single objects default to null and lists default to empty when the
 * JSON omits them.
 */
package com.player.janky.data.remote.espn

import kotlinx.serialization.Serializable

@Serializable
data class EspnEventSummary(
    val article: EspnArticle? = null,
    val header: EspnSummaryHeader? = null,
    val leaders: List<EspnSummaryLeadersBlock> = emptyList(),
    val gameInfo: EspnGameInfo? = null,
    val pickcenter: List<EspnPickCenter> = emptyList(),
)
