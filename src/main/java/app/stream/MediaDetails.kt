package app.stream

/**
 * runtimeMinutes, seasonCount and episodeCount may be null.
 */
data class MediaDetails(
    val title: String,
    val overview: String,
    val backdropUrl: String,
    val posterUrl: String,
    val logoUrl: String,
    val tagline: String,
    val status: String,
    val year: String,
    val rating: Double,
    val voteCount: Int,
    val runtimeMinutes: Int?,
    val genres: List<String>,
    val seasonCount: Int?,
    val episodeCount: Int?,
    val cast: List<CastMember>,
    val directorName: String,
    val writerName: String,
    val imdbRating: String,
    val rottenTomatoesRating: String,
    val metacriticRating: String,
    val imdbId: String,

    )
