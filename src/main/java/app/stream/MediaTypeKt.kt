package app.stream

/**
 * Matching ignores case; null or any other value falls back to MOVIE.
 */
fun parse(s: String?): MediaType{ return when (s?.uppercase())
{ "SERIES", "TV", "SHOW" -> MediaType.SERIES
    else -> MediaType.MOVIE
} }
