package com.player.janky.data.remote.sources

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import app.stream.ItemKind
import app.stream.fromTitle
import app.stream.StreamSource
import okhttp3.OkHttpClient
import okhttp3.Request

// ────────────────────────────────────────────────
// TorrentioProvider
//
// Queries the public Torrentio endpoint:
//   https://torrentio.strem.fun/stream/movie/{imdbId}.json
//   https://torrentio.strem.fun/stream/series/{imdbId}:{season}:{episode}.json
// ────────────────────────────────────────────────

class TorrentioProvider(
    private val okHttpClient: OkHttpClient,
    private val json: Json,
) {
    companion object {
        const val BASE = "https://torrentio.strem.fun"
    }

    suspend fun getSources(
        imdbId: String,
        mediaType: ItemKind,
        season: Int? = null,
        episode: Int? = null,
    ): List<StreamSource> = withContext(Dispatchers.IO) {
        val path = when (mediaType) {
            ItemKind.MOVIE -> "movie/$imdbId.json"
            // A missing season or episode falls back to 1, so a series call without them asks for
            // "series/{imdbId}:1:1.json".
            ItemKind.SERIES -> "series/$imdbId:${season ?: 1}:${episode ?: 1}.json"
        }

        val request = Request.Builder()
            .url("$BASE/stream/$path")
            .build()

        // Any failure (network, parsing) yields an empty list
        runCatching {
            // use closes the response even when decoding throws, and runCatching then turns the
            // throw into the default list.
            okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    // A non-2xx status gives no sources instead of an exception.
                    emptyList<StreamSource>()
                } else {
                    val body = response.body.string()
                    val parsed = json.decodeFromString<TorrentioResponse>(body)

                    parsed.streams.map { it.toDomain() }
                }
            }
        }.getOrDefault(emptyList())
    }

    /**
     * streams defaults to empty, so a body without that key decodes to no sources.
     */
    @Serializable
    data class TorrentioResponse(val streams: List<TorrentioStream> = emptyList())

    @Serializable
    data class TorrentioStream(
        val name: String? = null,
        val title: String? = null,
        val infoHash: String? = null,
        val fileIdx: Int = -1,
        val sources: List<String> = emptyList(),
        val behaviorHints: BehaviorHints? = null,
    ) {
        fun toDomain(): StreamSource {
            val titleStr = title ?: ""
            val nameStr = name ?: ""

            // Takes the digits after the 👤 marker as seeders, or 0 when the marker or the number
            // is absent.
            val seeders = Regex("👤\\s*(\\d+)").find(titleStr)
                ?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0
            val resolution = fromTitle(titleStr)
            // Normalises size to MB: "💾 1.5 GB" gives 1.5 × 1024 = 1536, and "700.9 MB" truncates
            // to 700.
            val sizeMb = Regex("💾\\s*([\\d.]+)\\s*(GB|MB)", RegexOption.IGNORE_CASE)
                .find(titleStr)?.let { m ->
                    val v = m.groupValues[1].toDoubleOrNull() ?: 0.0
                    if (m.groupValues[2].uppercase() == "GB") (v * 1024).toLong()
                    else v.toLong()
                } ?: 0L
            // The alternatives are tried in order, so "HDR10+" matches before plain "HDR". The
            // match keeps the title's own casing, and the result is empty when none is found.
            val hdr = Regex("\\b(HDR10\\+?|DV|DOLBY ?VISION|HDR)(?!\\w)", RegexOption.IGNORE_CASE)
                .find(titleStr)?.value ?: ""
            // AV1 is checked first, so a title naming both AV1 and x265 reports AV1. Any other
            // title is labelled H264.
            val codec = when {
                titleStr.contains("AV1", true) -> "AV1"
                titleStr.contains("HEVC", true) || titleStr.contains("x265", true) ||
                    titleStr.contains("H.265", true) -> "HEVC"
                else -> "H264"
            }
            // REMUX is tested before BluRay, so "BluRay REMUX" becomes Remux.
            val sourceType = when {
                titleStr.contains("REMUX", true) -> "Remux"
                titleStr.contains("BluRay", true) -> "BluRay"
                titleStr.contains("WEB-DL", true) || titleStr.contains("WEBDL", true) -> "WEB-DL"
                titleStr.contains("WEBRip", true) -> "WEBRip"
                else -> ""
            }

            // Each tracker becomes a tr parameter: hash abc with trackers t1 and t2 gives
            // "magnet:?xt=urn:btih:abc&tr=t1&tr=t2". With no hash, the magnet is empty.
            val magnet = infoHash?.let {
                "magnet:?xt=urn:btih:$it&${sources.joinToString("&") { t -> "tr=$t" }}"
            } ?: ""

            return StreamSource(
                hash = infoHash ?: "",
                title    = titleStr,
                seeders  = seeders,
                sizeMb   = sizeMb,
                resolution = resolution,
                codec = codec,
                hdr = hdr,
                audio = "",
                quality = sourceType,
                releaseGroup = nameStr,
                isCached = false,
                cachedOn = "",
                provider = "Torrentio",
                magnetUri = magnet,
                fileIdx  = fileIdx,
            )
        }
    }

    @Serializable
    data class BehaviorHints(val bingeGroup: String? = null)
}
