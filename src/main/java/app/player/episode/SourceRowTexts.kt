package app.player.episode

import app.stream.StreamSource

/** Texts of a torrent source's row on the sources screen. */
object SourceRowTexts {
    /** The release name (the title's first line), after the debrid service that has it cached. */
    fun displayLabel(source: StreamSource): String {
        val name = source.title.lineSequence().first().trim()
        return if (source.isCached) "⚡ ${source.cachedOn} · $name" else name
    }

    /** Resolution, then the release type and HDR format when known: "1080p BluRay". */
    fun displayQuality(source: StreamSource): String =
        listOf(source.resolution.label, source.quality, source.hdr).filter(String::isNotBlank).joinToString(" ")

    /** Size in GB with one decimal, blank when unknown. */
    fun estimatedSizeGb(source: StreamSource): String =
        if (source.sizeMb <= 0) "" else String.format(java.util.Locale.US, "%.1f", source.sizeMb / 1024.0)
}
