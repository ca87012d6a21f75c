/*
 * Holds the decoded backdrop, logo and poster image lists from one response.
 */
package com.player.janky.data.remote.tmdb

import kotlinx.serialization.Serializable

/**
 * Each list becomes empty when its key is missing from the input.
 */
@Serializable
data class TmdbImagesResponse(
    val backdrops: List<TmdbImage> = emptyList(),
    val logos: List<TmdbImage> = emptyList(),
    val posters: List<TmdbImage> = emptyList(),
)
