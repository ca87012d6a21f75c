/*
 * Names a title by optional TMDB, IMDb, TVDB or Simkl ids, all null by default; the one-argument
 * constructor fills only tmdb and sets type to "show".
 */
package com.player.janky.data.remote.simkl

import kotlinx.serialization.Serializable

@Serializable
data class SimklWatchedCheckRequest(
    val tmdb: Int? = null,
    val imdb: String? = null,
    val tvdb: Int? = null,
    val simkl: Long? = null,
    val type: String? = null,
) {
    // Show lookup by TMDB id.
    constructor(tmdb: Int?) : this(tmdb = tmdb, type = "show")
}
