/*
 * Posts a search for a title, with an optional IMDb id and, for series, a season and episode, to
 * the `/dmm/search` path under a caller-given base URL, then maps each JSON hit to a StreamSource.
 * The request runs on the IO dispatcher. A blank base URL, a non-success status, or a network or
 * decoding exception all yield an empty list instead of an error.
 */
package com.player.janky.data.remote.sources

import app.stream.ItemKind
import app.stream.Quality
import app.stream.StreamSource
import app.stream.fromTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Searches a Zilean instance through its `/dmm/search` endpoint and maps the
 * hits to [StreamSource]s.
 */
class ZileanProvider(
    private val okHttpClient: OkHttpClient,
    private val json: Json,
) {
    @Serializable
    data class ZileanResult(
        val raw_title: String = "",
        val info_hash: String = "",
        val size: Long = 0,
        val resolution: String? = null,
        val quality: String? = null,
        val codec: String? = null,
        val hdr: String? = null,
        val audio: String? = null,
        val seeders: Int = 0,
    ) {
        /**
         * Matching ignores case, and a null resolution matches no label, so the title is used as a
         * fallback.
         */
        fun toDomain(): StreamSource {
            // Use the reported resolution if it names a known quality, else guess from the title
            val quality = Quality.entries.firstOrNull { it.label.equals(resolution, true) }
                ?: fromTitle(raw_title)

            // sizeMb uses integer division, so 1,572,864 bytes becomes 1, not 1.5. The release
            // group, cache fields and file index get fixed placeholder values, and the magnet URI
            // is built from the hash alone.
            return StreamSource(
                hash = info_hash,
                title = raw_title,
                seeders = seeders,
                sizeMb = size / (1024L * 1024L),
                resolution = quality,
                codec = codec.orEmpty(),
                hdr = hdr.orEmpty(),
                audio = audio.orEmpty(),
                quality = this.quality.orEmpty(),
                releaseGroup = "",
                isCached = false,
                cachedOn = "",
                provider = "Zilean",
                magnetUri = "magnet:?xt=urn:btih:$info_hash",
                fileIdx = -1,
            )
        }
    }

    suspend fun getSources(
        baseUrl: String,
        title: String,
        mediaType: ItemKind,
        imdbId: String? = null,
        season: Int? = null,
        episode: Int? = null,
    ): List<StreamSource> {
        return withContext(Dispatchers.IO) {
            val normalizedBase = baseUrl.trimEnd('/')
            if (normalizedBase.isEmpty()) return@withContext emptyList()

            // JsonPrimitive renders a quoted, escaped string, so quotes in a title keep the body
            // valid JSON. Season and episode are sent only for SERIES.
            val bodyJson = buildString {
                append("{")
                append("\"query\":${JsonPrimitive(title)}")
                if (imdbId != null) append(",\"imdb_id\":${JsonPrimitive(imdbId)}")
                if (mediaType == ItemKind.SERIES) {
                    season?.let { append(",\"season\":$it") }
                    episode?.let { append(",\"episode\":$it") }
                }
                append("}")
            }

            val request = Request.Builder()
                .url("$normalizedBase/dmm/search")
                .post(bodyJson.toRequestBody(JSON))
                .build()

            runCatching {
                // The `use` block closes the response on every path, including the early empty
                // return for a non-success status.
                okHttpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) return@withContext emptyList()
                    val text = response.body.string()
                    val list = json.decodeFromString(
                        ListSerializer(ZileanResult.serializer()),
                        text
                    )
                    list.map { it.toDomain() }
                }
            }.getOrElse { emptyList() }
        }
    }

    companion object {
        private val JSON = "application/json".toMediaType()
    }
}
