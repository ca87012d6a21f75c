/*
 * Serializable movie record holding a title, an optional year that defaults to null, and
 * identifiers.
 */
package com.player.janky.data.remote.trakt

import kotlinx.serialization.Serializable

@Serializable
data class TraktMovie(
    val title: String,
    val year: Int? = null,
    val ids: TraktIds,
)
