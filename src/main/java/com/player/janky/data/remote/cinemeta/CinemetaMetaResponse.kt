/*
 * Envelope whose top-level meta key decodes into one CinemetaMeta.
 */
package com.player.janky.data.remote.cinemeta

import kotlinx.serialization.Serializable

@Serializable
data class CinemetaMetaResponse(val meta: CinemetaMeta)
