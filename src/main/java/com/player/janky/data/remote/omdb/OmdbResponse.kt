package com.player.janky.data.remote.omdb

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** OMDb's answer for one title; OMDb writes "N/A" for a value it does not have. */
@Serializable
data class OmdbResponse(
    @SerialName("Director") val director: String? = null,
    @SerialName("Writer") val writer: String? = null,
    val imdbRating: String? = null,
    @SerialName("Ratings") val ratings: List<OmdbRating>? = null,
)

/** One rating source, e.g. "Rotten Tomatoes" with "91%". */
@Serializable
data class OmdbRating(
    @SerialName("Source") val source: String? = null,
    @SerialName("Value") val value: String? = null,
)
