package app.stream

/**
 * runtimeMinutes, seasons and episodes may be null; genres is a mutable ArrayList that holders can
 * change.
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
    val genres: ArrayList<String>,
    val seasons: Int?,
    val episodes: Int?,
    val castMembers: List<CastMember>,
    val director: String,
    val contentRating: String,
    val imdbRating: String,
    val rottenTomatoesRating: String,
    val metacriticRating: String,
    val imdbId: String,

    )
