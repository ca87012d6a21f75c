package app.stream

/**
 * A torrent's video resolution: [label] as the scrapers name it, [weight] for ranking sources
 * (StreamSource.score). [patterns] map title markers to a resolution; see fromTitle.
 */
enum class Quality(val label: String, val weight: Int) {
    UHD("4K", 400),
    FHD("1080p", 300),
    HD("720p", 200),
    SD("SD", 100);

    companion object {
        val patterns: List<Pair<Regex, Quality>> = listOf(
            Regex("\\b(2160p|4K|UHD)\\b", RegexOption.IGNORE_CASE) to UHD,
            Regex("\\b1080p\\b", RegexOption.IGNORE_CASE) to FHD,
            Regex("\\b720p\\b", RegexOption.IGNORE_CASE) to HD,
        )
    }
}

/**
 * The first matching pattern wins, so list order sets priority; no match gives SD.
 */
fun fromTitle(title: String): Quality =
    Quality.patterns.firstOrNull { (regex, _) -> regex.containsMatchIn(title) }?.second ?: Quality.SD
