/*
 * Wraps calls to the Real-Debrid REST API, run with a caller-supplied OkHttp client and decoded
 * with an injected kotlinx Json instance. The public suspend functions move the blocking calls
 * onto the IO dispatcher. Every request sends the caller's apiKey as a Bearer header. The class
 * keeps no state between calls. unrestrict is the main path: magnet links first go through a
 * private chain (add the magnet, read its info, select files, read its info again) to get a hoster
 * link, and that link is then posted to unrestrict/link to obtain a download URL.
 */
package com.player.janky.data.remote.debrid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Real-Debrid REST client.
 */
class RealDebridClient(
    private val okHttpClient: OkHttpClient,
    private val json: Json,
) {
    /** Extensions counted as video when picking the largest file of a torrent that has no
     *  explicit file index. */
    private val videoExtensions = setOf("mkv", "mp4", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts", "m2ts")
    /**
     * A path with no dot gives the empty default, which is never in the set; "Movie.MKV"
     * lowercases to "mkv" and matches, while "a.tar.gz" is judged only by "gz".
     */
    private fun isVideoFile(path: String): Boolean =
        path.substringAfterLast('.', "").lowercase() in videoExtensions

    /**
     * Magnet flow: addMagnet -> info -> selectFiles -> info, returning the first hoster link.
     * With a negative [fileIdx] the largest video file is selected; if none is found, "all".
     */
    private fun resolveMagnetToHosterLink(
        magnet: String,
        apiKey: String,
        fileIdx: Int,
    ): String {
        val auth = "Bearer $apiKey"
        val addRequest = Request.Builder()
            .url("$BASE/torrents/addMagnet")
            .header("Authorization", auth)
            .post(FormBody.Builder().add("magnet", magnet).build())
            .build()
        // use closes the response, and require throws IllegalArgumentException on any non-2xx
        // code, which aborts the whole chain; the returned id names the torrent in every later
        // path.
        val id = okHttpClient.newCall(addRequest).execute().use { resp ->
            require(resp.isSuccessful) { "addMagnet failed ${resp.code}" }
            json.decodeFromString<AddMagnetResponse>(resp.body.string()).id
        }

        // The file list from this first read decides which files are selected below.
        val info = okHttpClient.newCall(
            Request.Builder()
                .url("$BASE/torrents/info/$id")
                .header("Authorization", auth)
                .build(),
        ).execute().use { resp ->
            require(resp.isSuccessful) { "info failed ${resp.code}" }
            json.decodeFromString<TorrentInfo>(resp.body.string())
        }

        val files = when {
            // fileIdx indexes the list position, but the value sent is that entry's RD id; an
            // index past the end falls back to "all". With a negative index, sample.mkv at 50 MB
            // and movie.mkv at 4 GB yield movie's id.
            fileIdx >= 0 -> info.files.getOrNull(fileIdx)?.id?.toString() ?: "all"
            else -> info.files.filter { isVideoFile(it.path) }.maxByOrNull { it.bytes }?.id?.toString() ?: "all"
        }
        // This response's status is never checked, so a failed selection shows up only later, as
        // missing links.
        okHttpClient.newCall(
            Request.Builder()
                .url("$BASE/torrents/selectFiles/$id")
                .header("Authorization", auth)
                .post(FormBody.Builder().add("files", files).build())
                .build(),
        ).execute().close()

        // Reading the info again after selection lets links reflect the chosen files.
        val final = okHttpClient.newCall(
            Request.Builder()
                .url("$BASE/torrents/info/$id")
                .header("Authorization", auth)
                .build(),
        ).execute().use { resp ->
            require(resp.isSuccessful) { "final info failed ${resp.code}" }
            json.decodeFromString<TorrentInfo>(resp.body.string())
        }
        // Only the first link is used; a torrent that has produced no links yet ends in
        // IllegalStateException.
        return final.links.firstOrNull() ?: throw IllegalStateException("No finalized link returned")
    }

    /** Queries instantAvailability for [hash]; it counts as cached when the response mentions
     *  the "rd" host. Errors are reported as "not cached". */
    suspend fun checkAvailability(hash: String, apiKey: String): Set<String> =
        withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url("$BASE/torrents/instantAvailability/$hash")
                .header("Authorization", "Bearer $apiKey")
                .build()
            // Any exception, from the network or the body read, becomes an empty set instead of
            // reaching the caller.
            runCatching {
                okHttpClient.newCall(request).execute().use { resp ->
                    if (resp.isSuccessful && resp.body.string().contains("\"rd\"")) {
                        setOf(hash)
                    } else {
                        emptySet()
                    }
                }
            }.getOrDefault(emptySet())
        }

    /** Magnet links are first resolved to a hoster link; anything else is unrestricted as given. */
    suspend fun unrestrict(link: String, apiKey: String, fileIdx: Int = -1): String =
        withContext(Dispatchers.IO) {
            // The prefix test is case-sensitive.
            val direct = if (link.startsWith("magnet:")) {
                resolveMagnetToHosterLink(link, apiKey, fileIdx)
            } else {
                link
            }

            val form = FormBody.Builder().add("link", direct).build()
            val request = Request.Builder()
                .url("$BASE/unrestrict/link")
                .header("Authorization", "Bearer $apiKey")
                .post(form)
                .build()
            // A non-2xx code throws to the caller; on success only the download URL is kept from
            // the parsed body.
            okHttpClient.newCall(request).execute().use { resp ->
                require(resp.isSuccessful) { "RD unrestrict failed ${resp.code}" }
                val parsed = json.decodeFromString<UnrestrictResponse>(resp.body.string())
                parsed.download
            }
        }

    /** Token validation: GET /user succeeds only with a valid token. */
    suspend fun validateToken(apiKey: String): Boolean = withContext(Dispatchers.IO) {
        // Any 2xx code counts as valid; network exceptions propagate instead of yielding false.
        okHttpClient.newCall(
            Request.Builder()
                .url("$BASE/user")
                .header("Authorization", "Bearer $apiKey")
                .build(),
        ).execute().use { it.isSuccessful }
    }

    /**
     * id has no default, so a body without it fails decoding.
     */
    @Serializable
    data class AddMagnetResponse(
        val id: String,
        val uri: String? = null,
    )

    @Serializable
    data class TorrentFile(val id: Int, val path: String, val bytes: Long, val selected: Int = 0)

    /**
     * Every field has a default, so a sparse body still decodes; an empty files list leads to
     * selecting "all".
     */
    @Serializable
    data class TorrentInfo(
        val status: String = "",
        val progress: Int = 0,
        val links: List<String> = emptyList(),
        val files: List<TorrentFile> = emptyList(),
    )

    @Serializable
    data class UnrestrictResponse(
        val download: String,
        val filename: String? = null,
        val filesize: Long = 0L,
    )

    companion object {
        /**
         * Every endpoint path is appended to this prefix.
         */
        const val BASE = "https://api.real-debrid.com/rest/1.0"
    }
}
