/*
 * Serializable image record whose URL, caption and size each fall back to null when their keys are
 * absent.
 */
package com.player.janky.data.remote.espn

import kotlinx.serialization.Serializable

@Serializable
internal data class EspnArticleImage(
    val url: String? = null,
    val caption: String? = null,
    val width: Int? = null,
    val height: Int? = null,
)
