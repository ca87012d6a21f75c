/*
 * Talks to the TorBox HTTP API to add magnets, report which info hashes are cached and turn a
 * magnet into a direct download URL. Each call runs a blocking OkHttp request on Dispatchers.IO
 * and reads the "data" field of the JSON reply. unrestrict chains the steps: addMagnet yields a
 * torrent id, a mylist request yields file metadata decoded into TorrentInfo, one file is picked,
 * and requestdl returns the link.
 */
package com.player.janky.data.remote.debrid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * TorBox API client.
 * Base: https://api.torbox.app/v1/api
 */
class TorBoxClient(
    private val okHttpClient: OkHttpClient,
    private val json: Json
) {
    companion object {
        const val BASE = "https://api.torbox.app/v1/api"
        private val JSON = "application/json".toMediaType()
    }

    private val videoExtensions = setOf("mkv", "mp4", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts", "m2ts")

    private fun isVideoFile(fileName: String): Boolean {
        // "Movie.MKV" gives "mkv"; a name without a dot gives an empty extension, which never
        // matches the set.
        val ext = fileName.substringAfterLast('.', "").lowercase()
        return ext in videoExtensions
    }

    suspend fun addMagnet(apiToken: String, magnet: String): Int = withContext(Dispatchers.IO) {
        // JsonPrimitive renders the magnet as a quoted, escaped JSON string, so quotes or
        // backslashes in it keep the body valid.
        val body = """{"magnet":${JsonPrimitive(magnet)}}""".toRequestBody(JSON)
        val request = Request.Builder()
            .url("$BASE/torrents/createtorrent")
            .post(body)
            .header("Authorization", "Bearer $apiToken")
            .build()

        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                // Non-2xx replies throw here; a missing data or torrent_id field throws through !!
                // and a non-numeric id throws from toInt.
                throw IllegalArgumentException("addMagnet failed ${response.code}")
            }
            val respStr = response.body.string()
            val jsonResp = json.parseToJsonElement(respStr).jsonObject
            val data = jsonResp["data"]!!.jsonObject
            return@use data["torrent_id"]!!.jsonPrimitive.content.toInt()
        }
    }

    @Serializable
    data class TorrentFile(val id: Int, val name: String, val size: Long)

    @Serializable
    data class TorrentInfo(
        val id: Int,
        val hash: String = "",
        val name: String = "",
        val size: Long = 0,
        val files: List<TorrentFile> = emptyList(),
        @SerialName("download_finished") val downloadFinished: Boolean = false
    )

    suspend fun checkAvailability(apiToken: String, hashes: List<String>): Set<String> = withContext(Dispatchers.IO) {
        /**
         * An empty list returns at once without any network call.
         */
        if (hashes.isEmpty()) return@withContext emptySet()
        val hashParam = hashes.joinToString(",")
        val url = "$BASE/torrents/checkcached?hash=$hashParam&format=object"

        val request = Request.Builder()
            .url(url)
            .header("Authorization", "Bearer $apiToken")
            .build()

        try {
            okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@withContext emptySet()
                val respStr = response.body.string()
                val jsonResp = json.parseToJsonElement(respStr).jsonObject
                val data = jsonResp["data"]?.jsonObject ?: return@use emptySet()
                // Keys of the data object are hashes that are cached
                return@use data.keys.toSet()
            }
        } catch (e: Throwable) {
            // Network, parse and cast errors all end here, so callers see an empty set both when
            // nothing is cached and when the check failed.
            return@withContext emptySet()
        }
    }

    suspend fun unrestrict(apiToken: String, link: String, fileIdx: Int = -1): String = withContext(Dispatchers.IO) {
        // Non-magnet links are rejected before any request is sent.
        if (!link.startsWith("magnet:")) {
            throw IllegalStateException("TorBox requires magnet")
        }

        val torrentId = addMagnet(apiToken, link)

        val infoReq = Request.Builder()
            .url("$BASE/torrents/mylist?id=$torrentId")
            .header("Authorization", "Bearer $apiToken")
            .build()

        val info: TorrentInfo
        okHttpClient.newCall(infoReq).execute().use { resp ->
            if (!resp.isSuccessful) throw IllegalArgumentException("info failed ${resp.code}")
            val respStr = resp.body.string()
            val jsonComp = json.parseToJsonElement(respStr).jsonObject
            val dataElem = jsonComp["data"]!!
            // The data element is serialized back to text and decoded; absent fields take the
            // TorrentInfo defaults, but id has none and must be present.
            info = json.decodeFromString<TorrentInfo>(dataElem.toString())
        }

        val fileId = if (fileIdx >= 0) {
            // With files [a, b, c], fileIdx 2 picks c and fileIdx 5 falls back to a; first()
            // throws when the file list is empty.
            info.files.getOrNull(fileIdx)?.id ?: info.files.first().id
        } else {
            val videos = info.files.filter { isVideoFile(it.name) }
            // With a.mkv 700, b.mp4 900 and c.srt 10, b.mp4 wins as the largest video; if no name
            // has a video extension the first file is used.
            videos.maxByOrNull { it.size }?.id ?: info.files.first().id
        }

        // Here the token goes in the query string and no Authorization header is sent.
        val urlRequest = "$BASE/torrents/requestdl?token=$apiToken&torrent_id=$torrentId&file_id=$fileId"
        val dlReq = Request.Builder()
            .url(urlRequest)
            .build()

        okHttpClient.newCall(dlReq).execute().use { resp ->
            if (!resp.isSuccessful) throw IllegalArgumentException("requestdl failed ${resp.code}")
            val respStr = resp.body.string()
            val jsonComp = json.parseToJsonElement(respStr).jsonObject
            // The data field must be a primitive; its content is returned as the download URL.
            return@use jsonComp["data"]!!.jsonPrimitive.content
        }
    }

    suspend fun validateToken(apiToken: String): Boolean = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("$BASE/user/me")
            .header("Authorization", "Bearer $apiToken")
            .build()
        // Returns true only for a 2xx reply; network errors propagate as exceptions rather than
        // false.
        okHttpClient.newCall(request).execute().use { resp -> resp.isSuccessful }
    }
}
