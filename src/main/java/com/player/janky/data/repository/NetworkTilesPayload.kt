/*
 * Serializable wrapper bundling the tiles with updatedAt; @Required makes decoding fail when
 * version is absent, despite its default of 1.
 */
package com.player.janky.data.repository

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
internal data class NetworkTilesPayload(
    val updatedAt: Long,
    @Required val version: Int = 1,
    val tiles: List<CachedNetworkTile>,
)
