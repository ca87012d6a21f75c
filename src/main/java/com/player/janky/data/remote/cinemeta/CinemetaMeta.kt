/*
 * Decoded title metadata, with SerialName mapping the snake_case JSON keys onto the id properties.
 */
package com.player.janky.data.remote.cinemeta

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing id fails decoding; other absent fields fall back to null or an empty list.
 */
@Serializable
data class CinemetaMeta(
    @SerialName("imdb_id") val imdbId: String? = null,
    val id: String,
    val name: String? = null,
    val type: String? = null,
    val year: String? = null,
    @SerialName("moviedb_id") val tmdbId: Int? = null,
    @SerialName("tvdb_id") val tvdbId: Int? = null,
    val videos: List<CinemetaVideo> = emptyList(),
)
