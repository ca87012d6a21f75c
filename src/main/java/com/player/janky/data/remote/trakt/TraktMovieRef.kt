/*
 * Serializable movie reference that carries only identifiers, with no title or year.
 */
package com.player.janky.data.remote.trakt

import kotlinx.serialization.Serializable

@Serializable
data class TraktMovieRef(
    val ids: TraktIds,
)
