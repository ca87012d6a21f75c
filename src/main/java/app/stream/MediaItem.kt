/*
 * Catalog entry for a title keyed by tmdbId; imdbId defaults to empty.
 */
package app.stream

data class MediaItem(
    val tmdbId: Int,
    val imdbId: String = "",
    val title: String,
    val year: Int,
    val posterPath: String,
    val backdropPath: String,
    val overview: String,
    val type: ItemKind,
    val voteAverage: Float
)
