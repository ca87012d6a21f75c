package app.stream

/** Movie or series; stored in the catalogue tables by name. */
enum class MediaType {
    MOVIE,
    SERIES,
}
