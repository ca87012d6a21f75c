/*
 * Serializable element of NetworkTilesPayload.tiles, storing one HeroSlide together with its slug,
 * sortKey and listIndex.
 */
package com.player.janky.data.repository

import com.player.janky.ui.test.HeroSlide
import kotlinx.serialization.Serializable

@Serializable
internal data class CachedNetworkTile(
    val slide: HeroSlide,
    val slug: String,
    val sortKey: Long,
    val listIndex: Int,
)
