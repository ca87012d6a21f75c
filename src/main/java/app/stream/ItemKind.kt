package app.stream

/** The movie/series kind the TMDB and torrent look-ups take: the catalogue's [MediaType]. */
typealias ItemKind = MediaType
