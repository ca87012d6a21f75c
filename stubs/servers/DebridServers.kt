// Stand-ins for the debrid services: Real-Debrid (https://api.real-debrid.com/rest/1.0/: user,
// torrents/instantAvailability, addMagnet, info, selectFiles, unrestrict/link) and TorBox
// (https://api.torbox.app/v1/api/: user/me, torrents/checkcached, createtorrent, mylist, requestdl).
// Bearer tokens and cached torrents come from data/torrents.json; added torrents live in memory, and
// download links point at the stub stream server (StubServers.iptvUrl + /dl/).
package stubs

import kotlinx.serialization.json.*
import java.util.concurrent.ConcurrentHashMap

class RealDebridServer(private val stubs: StubServers) {
    private val tokens = stubs.torrentData["real_debrid_tokens"]!!.jsonObject
    private val torrents = Torrent.all(stubs).associateBy { it.hash }

    private class Added(val id: String, val owner: String, val hash: String, val t: Torrent?) {
        /**
         * A hash that is not in the torrent data stays in magnet_conversion for good, so selecting
         * its files always fails. Real-Debrid converts the magnet and then moves the torrent to
         * waiting_files_selection.
         */
        var status = if (t != null) "waiting_files_selection" else "magnet_conversion"
        var selected = emptyList<Int>()
        var links = emptyList<String>()
    }
    private val added = ConcurrentHashMap<String, Added>()
    private val hosterLinks = ConcurrentHashMap<String, String>() // link code -> file path

    private fun error(code: Int, error: String, errorCode: Int) = json(mapOf("error" to error, "error_code" to errorCode), code)
    private fun cached(hash: String) = torrents[hash.lowercase()]?.takeIf { "rd" in it.cached }

    fun handle(call: Call): Reply {
        val token = call.bearer ?: return error(401, "bad_token", 8)
        val user = tokens.s(token).ifEmpty { return error(401, "bad_token", 8) }
        val p = call.path.removePrefix("/rest/1.0/").trim('/').split('/')
        val post = call.method == "POST"
        val mine = p.getOrNull(2)?.let { added[it] }?.takeIf { it.owner == token }
        return when {
            // The account answer is fixed apart from the name looked up by token: every token gets
            // the same premium type, points, locale, empty avatar and expiry. The real Real-Debrid
            // service reports each account's own values.
            p == listOf("user") -> json(mapOf("id" to 1000 + user.length, "username" to user, "email" to "$user@example.org", "points" to 1000,
                "locale" to "en", "avatar" to "", "type" to "premium", "premium" to 31536000, "expiration" to "2099-12-31T00:00:00.000Z"))
            p.take(2) == listOf("torrents", "instantAvailability") && p.size > 2 -> json(p.drop(2).associate { hash ->
                hash.lowercase() to (cached(hash)?.let { t ->
                    mapOf("rd" to listOf(t.files.withIndex().filter { Torrent.isVideo(it.value.first) }
                        .associate { (i, f) -> "${i + 1}" to mapOf("filename" to Torrent.name(f.first), "filesize" to f.second) }))
                } ?: emptyList<Any>())
            })
            p == listOf("torrents", "addMagnet") && post -> {
                val magnet = call.form["magnet"] ?: return error(400, "parameter_missing", 1)
                val hash = Torrent.fromMagnet(magnet) ?: return error(400, "magnet_invalid", 30)
                val id = "T${stubs.ids.incrementAndGet()}"
                added[id] = Added(id, token, hash, torrents[hash])
                json(mapOf("id" to id, "uri" to "https://api.real-debrid.com/rest/1.0/torrents/info/$id"), 201)
            }
            p.take(2) == listOf("torrents", "info") -> mine?.let { json(info(it)) } ?: error(404, "unknown_ressource", 7)
            p.take(2) == listOf("torrents", "selectFiles") && post -> mine?.let { select(it, call.form["files"]) } ?: error(404, "unknown_ressource", 7)
            p == listOf("unrestrict", "link") && post -> {
                val link = call.form["link"] ?: return error(400, "parameter_missing", 1)
                val code = link.removePrefix("https://real-debrid.com/d/")
                val path = hosterLinks[code] ?: return error(503, "hoster_unsupported", 16)
                json(mapOf("id" to code, "filename" to Torrent.name(path), "mimeType" to mimeType(path), "filesize" to
                    torrents.values.flatMap { it.files }.first { it.first == path }.second, "link" to link, "host" to "real-debrid.com",
                    "chunks" to 32, "crc" to 1, "download" to Torrent.downloadUrl(stubs, code, path), "streamable" to 1))
            }
            else -> error(404, "unknown_method", 3)
        }
    }

    private fun info(a: Added): Map<String, Any?> {
        val files = a.t?.files.orEmpty()
        val done = a.status == "downloaded"
        // The added and ended times are fixed, and speed is always 0. Progress only ever reads 0
        // or 100, never a value in between.
        return mapOf("id" to a.id, "filename" to (a.t?.title ?: a.hash), "original_filename" to (a.t?.title ?: a.hash), "hash" to a.hash,
            "bytes" to a.selected.sumOf { files[it - 1].second }, "original_bytes" to (a.t?.size ?: 0), "host" to "real-debrid.com",
            "split" to 2000, "progress" to if (done) 100 else 0, "status" to a.status, "added" to "2024-01-01T00:00:00.000Z",
            "files" to files.mapIndexed { i, f -> mapOf("id" to i + 1, "path" to "/${f.first}", "bytes" to f.second, "selected" to if (i + 1 in a.selected) 1 else 0) },
            "links" to a.links) + if (done) mapOf("ended" to "2024-01-01T00:00:01.000Z") else mapOf("speed" to 0, "seeders" to (a.t?.seeders ?: 0))
    }

    /** Selects files ("all" or ids); a torrent the service has cached is downloaded at once, one link per file. */
    private fun select(a: Added, files: String?): Reply {
        val count = a.t?.files?.size ?: 0
        if (a.status == "magnet_conversion") return error(400, "parameter_invalid", 2)
        if (a.status != "waiting_files_selection") return Reply(202, "application/json", ByteArray(0)) // already done
        val ids = when (files) {
            null -> return error(400, "parameter_missing", 1)
            "all" -> (1..count).toList()
            else -> files.split(',').map { it.trim().toIntOrNull() ?: 0 }
        }
        if (ids.isEmpty() || ids.any { it !in 1..count }) return error(400, "parameter_invalid", 2)
        a.selected = ids.sorted()
        if (cached(a.hash) != null) {
            a.status = "downloaded"
            a.links = a.selected.map { i -> "L${stubs.ids.incrementAndGet()}".also { hosterLinks[it] = a.t!!.files[i - 1].first } }
                .map { "https://real-debrid.com/d/$it" }
        } else {
            // An uncached torrent stays queued with no links and never advances. Real-Debrid would
            // go on to download it and then list its links.
            a.status = "queued"
        }
        return Reply(204, "application/json", ByteArray(0))
    }
}

class TorBoxServer(private val stubs: StubServers) {
    private val tokens = stubs.torrentData["torbox_tokens"]!!.jsonObject
    private val torrents = Torrent.all(stubs).associateBy { it.hash }

    private class Added(val id: Int, val owner: String, val hash: String, val t: Torrent?) {
        /**
         * Only torrents that the data marks as cached for torbox ever count as finished. Any other
         * stays downloading at progress 0 forever, and requestdl keeps refusing it, whereas TorBox
         * would download it and then serve links.
         */
        val finished get() = t != null && "torbox" in t.cached
    }
    private val added = ConcurrentHashMap<Int, Added>()

    private fun ok(data: Any?, detail: String) = json(mapOf("success" to true, "error" to null, "detail" to detail, "data" to data))
    private fun fail(code: Int, error: String, detail: String) = json(mapOf("success" to false, "error" to error, "detail" to detail, "data" to null), code)

    fun handle(call: Call): Reply {
        val p = call.path.removePrefix("/v1/api/").trim('/')
        // requestdl takes the token as a query parameter; every other call as a Bearer header.
        val token = (if (p == "torrents/requestdl") call.query["token"] else call.bearer).orEmpty()
        val user = tokens.s(token).ifEmpty { return fail(403, "BAD_TOKEN", "Invalid token.") }
        return when (p) {
            "user/me" -> ok(mapOf("id" to 1000 + user.length, "email" to user, "plan" to 2, "is_subscribed" to true,
                "premium_expires_at" to "2099-12-31T00:00:00Z", "created_at" to "2024-01-01T00:00:00Z"), "User data retrieved successfully.")
            "torrents/checkcached" -> {
                val hashes = call.query["hash"].orEmpty().split(',').map { it.trim().lowercase() }
                val hits = hashes.mapNotNull { torrents[it] }.filter { "torbox" in it.cached }
                    .map { it.hash to mapOf("name" to it.title, "size" to it.size, "hash" to it.hash) }
                ok(if (call.query["format"] == "list") hits.map { it.second } else hits.toMap(), "Found ${hits.size} cached torrents.")
            }
            "torrents/createtorrent" -> {
                if (call.method != "POST") return fail(405, "METHOD_NOT_ALLOWED", "Use POST.")
                val magnet = call.json?.s("magnet") ?: call.form["magnet"] ?: return fail(400, "MISSING_REQUIRED_OPTION", "Magnet is required.")
                val hash = Torrent.fromMagnet(magnet) ?: return fail(400, "INVALID_OPTION", "Invalid magnet.")
                val a = Added(stubs.ids.incrementAndGet(), token, hash, torrents[hash])
                added[a.id] = a
                ok(mapOf("torrent_id" to a.id, "name" to (a.t?.title ?: hash), "hash" to hash, "auth_id" to user),
                    if (a.finished) "Found Cached Torrent. Using Cached Download." else "Successfully added torrent.")
            }
            "torrents/mylist" -> {
                val mine = added.values.filter { it.owner == token }.sortedBy { it.id }
                val id = call.query["id"]?.toIntOrNull() ?: return ok(mine.map(::item), "Torrent list retrieved successfully.")
                mine.firstOrNull { it.id == id }?.let { ok(item(it), "Torrent list retrieved successfully.") }
                    ?: fail(404, "ITEM_NOT_FOUND", "Torrent not found.")
            }
            "torrents/requestdl" -> {
                val a = added[call.query["torrent_id"]?.toIntOrNull() ?: -1]?.takeIf { it.owner == token }
                    ?: return fail(404, "ITEM_NOT_FOUND", "Torrent not found.")
                val file = a.t?.files?.getOrNull(call.query["file_id"]?.toIntOrNull() ?: -1)
                    ?: return fail(404, "ITEM_NOT_FOUND", "File not found.")
                if (!a.finished) return fail(400, "DOWNLOAD_NOT_READY", "The torrent is still downloading.")
                ok(Torrent.downloadUrl(stubs, "tb${a.id}x${a.t!!.files.indexOf(file)}", file.first), "Download link generated.")
            }
            else -> fail(404, "ENDPOINT_NOT_FOUND", "No such endpoint.")
        }
    }

    private fun item(a: Added) = mapOf("id" to a.id, "auth_id" to tokens.s(a.owner), "hash" to a.hash, "name" to (a.t?.title ?: a.hash),
        "size" to (a.t?.size ?: 0), "download_state" to if (a.finished) "cached" else "downloading", "download_finished" to a.finished,
        "download_present" to a.finished, "progress" to if (a.finished) 1.0 else 0.0, "active" to !a.finished,
        "files" to a.t?.files.orEmpty().mapIndexed { i, f -> mapOf("id" to i, "name" to f.first, "short_name" to Torrent.name(f.first),
            "size" to f.second, "mimetype" to if (Torrent.isVideo(f.first)) "video/x-matroska" else "text/plain") })
}
