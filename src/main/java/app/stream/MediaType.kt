package app.stream

/** The kind of a catalogue item. */
enum class MediaType { MOVIE, SERIES }
