package app.stream

/** Movie or series; stored in the catalogue tables by name. */
enum class MediaType {
    MOVIE,
    SERIES,
}

/**
 * Matching ignores case; null or any other value falls back to MOVIE.
 */
fun parse(typeName: String?): MediaType{ return when (typeName?.uppercase())
{ "SERIES", "TV", "SHOW" -> MediaType.SERIES
    else -> MediaType.MOVIE
} }
