// Stand-ins for the torrent scrapers: Torrentio (https://torrentio.strem.fun/stream/{movie|series}/
// {imdb[:season:episode]}.json) and a Zilean instance (POST {base}/dmm/search). Both search the
// torrents in data/torrents.json by IMDb id, title words, season and episode.
package stubs

import kotlinx.serialization.json.*
import java.net.URI

/** One torrent of data/torrents.json. */
class Torrent(o: JsonObject) {
    val hash = o.s("hash").lowercase()
    val imdb = o.s("imdb")
    val season = o.i("season")
    val episode = o.i("episode")
    val title = o.s("title")
    val seeders = o.i("seeders") ?: 0
    val tracker = o.s("tracker")
    val cached = o.strs("cached")
    val files = o["files"]!!.jsonArray.map { it.jsonArray[0].jsonPrimitive.content to it.jsonArray[1].jsonPrimitive.long }
    val size get() = files.sumOf { it.second }

    /** Index of the file for SxxEyy in a season pack, else of the largest video file. */
    fun fileIndex(season: Int? = null, episode: Int? = null): Int? {
        if (season != null && episode != null && this.episode == null) {
            val tag = Regex("(?i)S0*${season}E0*${episode}(?!\\d)")
            return files.indexOfFirst { tag.containsMatchIn(it.first) }.takeIf { it >= 0 }
        }
        return files.withIndex().filter { isVideo(it.value.first) }.maxByOrNull { it.value.second }?.index
    }

    fun resolution() = tag("2160p" to "4k", "4k" to "4k", "1080p" to "1080p", "720p" to "720p", "480p" to "480p") ?: "SD"
    fun source() = tag("REMUX" to "REMUX", "BluRay" to "BluRay", "WEB-DL" to "WEB-DL", "WEBRip" to "WEBRip", "HDTV" to "HDTV").orEmpty()
    fun codec() = tag("x265" to "x265", "HEVC" to "HEVC", "x264" to "x264", "AV1" to "AV1").orEmpty()
    fun hdr() = tag("HDR10+" to "HDR10+", "HDR" to "HDR", "DV" to "DV").orEmpty()
    fun audio() = tag("Atmos" to "Atmos", "DTS" to "DTS", "AAC" to "AAC", "DDP5.1" to "DDP5.1").orEmpty()

    private fun tag(vararg pairs: Pair<String, String>) = pairs.firstOrNull { (token, _) ->
        Regex("(?i)(^|[^a-z0-9])${Regex.escape(token)}([^a-z0-9]|$)").containsMatchIn(title)
    }?.second

    companion object {
        fun all(stubs: StubServers) = stubs.torrentData.objs("torrents").map(::Torrent)
        fun fromMagnet(magnet: String) = Regex("(?i)btih:([0-9a-f]{40})").find(magnet)?.groupValues?.get(1)?.lowercase()
        fun isVideo(path: String) = path.substringAfterLast('.', "").lowercase() in setOf("mkv", "mp4", "avi", "m4v", "ts", "webm")
        fun name(path: String) = path.substringAfterLast('/')
        fun sizeLabel(bytes: Long) = if (bytes >= 1L shl 30) "%.2f GB".format(bytes / 1073741824.0) else "%.0f MB".format(bytes / 1048576.0)
        /** A URL on the stub stream server that serves a debrid download registered under [code]. */
        fun downloadUrl(stubs: StubServers, code: String, path: String): String {
            stubs.downloads[code] = name(path)
            return stubs.iptvUrl + URI(null, null, "/dl/$code/${name(path)}", null).rawPath
        }
    }
}

class TorrentioServer(private val stubs: StubServers) {
    private val torrents = Torrent.all(stubs)
    private val trackers = stubs.torrentData.strs("trackers")
    private val ranks = listOf("4k", "1080p", "720p", "480p", "SD")

    fun handle(call: Call): Reply {
        val m = Regex("^/stream/(movie|series)/([^/]+)\\.json$").find(call.path) ?: return text(404, "Cannot GET ${call.path}")
        val (type, id) = m.destructured
        val parts = id.split(':')
        val season = parts.getOrNull(1)?.toIntOrNull()
        val episode = parts.getOrNull(2)?.toIntOrNull()
        val hits = torrents.filter { it.imdb == parts[0] }.mapNotNull { t ->
            when {
                type == "movie" && t.season == null -> t.fileIndex()
                type == "series" && t.season != null && t.season == season && (t.episode == null || t.episode == episode) -> t.fileIndex(season, episode)
                else -> null
            }?.let { t to it }
        }.sortedWith(compareBy({ ranks.indexOf(it.first.resolution()) }, { -it.first.seeders }))
        return json(mapOf("streams" to hits.map { (t, idx) ->
            val file = t.files[idx]
            val fileLine = if (t.files.size > 1) "\n${Torrent.name(file.first)}" else ""
            mapOf("name" to "Torrentio\n${t.resolution()}", "title" to "${t.title}$fileLine\n👤 ${t.seeders} 💾 ${Torrent.sizeLabel(file.second)} ⚙️ ${t.tracker}",
                "infoHash" to t.hash, "fileIdx" to idx,
                "behaviorHints" to mapOf("bingeGroup" to "torrentio|${t.resolution()}|${t.source()}|${t.codec()}", "filename" to Torrent.name(file.first)),
                "sources" to trackers.map { "tracker:$it" } + "dht:${t.hash}")
        }, "cacheMaxAge" to 3600, "staleRevalidate" to 14400, "staleError" to 604800))
    }
}

class ZileanServer(stubs: StubServers) {
    private val torrents = Torrent.all(stubs)

    fun handle(call: Call): Reply {
        if (call.path.trimEnd('/') != "/dmm/search") return text(404, "")
        if (call.method != "POST") return text(405, "")
        val req = call.json ?: return json(mapOf("title" to "Bad Request", "status" to 400), 400)
        val query = req.s("query").ifEmpty { req.s("queryText") }
        val imdb = req.s("imdb_id").ifEmpty { null }
        val season = req.i("season")
        val episode = req.i("episode")
        val hits = torrents.filter { t ->
            (if (imdb != null) t.imdb == imdb else matches(t.title, query)) &&
                (season == null || (t.season == season && (episode == null || t.episode == null || t.episode == episode)))
        }
        return json(hits.map { t ->
            mapOf("raw_title" to t.title, "info_hash" to t.hash, "size" to t.size, "resolution" to t.resolution(), "quality" to t.source(),
                "codec" to t.codec(), "hdr" to t.hdr(), "audio" to t.audio(), "seeders" to t.seeders, "imdb_id" to t.imdb)
        })
    }
}
