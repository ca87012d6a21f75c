package app.stream

/**
 * The first matching pattern wins, so list order sets priority; no match gives SD.
 */
fun fromTitle(title: String): Quality =
    Quality.patterns.firstOrNull { (regex, _) -> regex.containsMatchIn(title) }?.second ?: Quality.SD
