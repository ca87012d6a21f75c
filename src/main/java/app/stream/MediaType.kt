package app.stream

/** Movie or series; stored in the catalogue tables by name. */
enum class MediaType {
    MOVIE,
    SERIES,
}

/**
 * Matching ignores case; null or any other value falls back to MOVIE.
 */
fun parse(s: String?): MediaType{ return when (s?.uppercase())
{ "SERIES", "TV", "SHOW" -> MediaType.SERIES
    else -> MediaType.MOVIE
} }
