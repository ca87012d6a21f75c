package app.history.ui

/** Which results the search panel shows: the best matches, the channels, or the movies and series. */
enum class SearchMode(val label: String) {
    TOP("Top"),
    LIVE("Live"),
    VOD("VOD"),
}
