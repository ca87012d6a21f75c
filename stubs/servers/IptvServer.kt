// Stand-in for the user's IPTV service (an Xtream Codes style panel): player_api.php (login and
// the live/VOD/series actions), xmltv.php (guide with ETag/Last-Modified and 304), get.php (M3U
// playlist), stream files under /live, /movie, /series, and the debrid download links (/dl/).
// Answers come from data/iptv.json; the guide is generated around the current day.
package stubs

import kotlinx.serialization.json.*
import java.security.MessageDigest
import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

class IptvServer(private val stubs: StubServers) {
    private val data = stubs.iptvData

    fun handle(call: Call): Reply {
        val parts = call.path.trim('/').split('/')
        return when {
            call.path == "/player_api.php" -> playerApi(call)
            call.path == "/xmltv.php" -> xmltv(call)
            call.path == "/get.php" -> playlist(call)
            parts.size == 4 && parts[0] in setOf("live", "movie", "series") -> stream(call, parts)
            parts.size == 3 && parts[0] == "dl" && stubs.downloads[parts[1]] == parts[2] -> mediaReply(call, parts[2])
            else -> text(404, "Not Found")
        }
    }

    private fun user(u: String?, p: String?) = data.objs("users").firstOrNull { it.s("username") == u && it.s("password") == p }
    private fun activeUser(u: String?, p: String?) = user(u, p)?.takeIf { it.s("status").equals("Active", true) }

    private fun playerApi(call: Call): Reply {
        val q = call.query
        val user = user(q["username"], q["password"]) ?: return json(mapOf("user_info" to mapOf("auth" to 0)))
        val action = q["action"] ?: return json(login(call, user))
        // The panel only lists content for an active account.
        if (activeUser(q["username"], q["password"]) == null) return json(mapOf("user_info" to mapOf("auth" to 0)))
        val category = q["category_id"]
        // Every item gets the same fixed added time. Its num counts from 1 within the filtered
        // list, so with a category filter the numbering restarts. A real panel reports when each
        // stream was added.
        fun list(key: String, type: String?) = data.objs(key)
            .filter { category == null || it.s("category_id") == category }
            .mapIndexed { n, o ->
                mapOf("num" to j(n + 1)) + o.without("shows", "slot", "xmltv_id", "episodes") +
                    listOfNotNull(type?.let { "stream_type" to j(it) }, "added" to j("1700000000"))
            }
        return when (action) {
            "get_live_categories" -> json(data.objs("live_categories").map { it + ("parent_id" to j(0)) })
            "get_vod_categories" -> json(data.objs("vod_categories").map { it + ("parent_id" to j(0)) })
            "get_series_categories" -> json(data.objs("series_categories").map { it + ("parent_id" to j(0)) })
            "get_live_streams" -> json(list("live_streams", "live"))
            "get_vod_streams" -> json(list("vod_streams", "movie"))
            "get_series" -> json(list("series", null))
            "get_series_info" -> json(seriesInfo(q["series_id"]))
            else -> json(emptyList<Any>())
        }
    }

    /**
     * is_trial, active_cons and created_at are fixed values, and allowed_output_formats is always
     * m3u8 and ts. A real panel reports the account's own values for these.
     */
    private fun login(call: Call, user: JsonObject) = mapOf(
        "user_info" to mapOf(
            "username" to user.s("username"), "password" to user.s("password"), "message" to "", "auth" to 1,
            "status" to user.s("status"), "exp_date" to user.s("exp_date"), "is_trial" to "0", "active_cons" to "0",
            "created_at" to "1600000000", "max_connections" to user.s("max_connections"),
            "allowed_output_formats" to listOf("m3u8", "ts"),
        ),
        "server_info" to mapOf(
            "url" to call.host, "port" to (call.header("Host")?.substringAfter(':', "80") ?: "80"), "https_port" to "",
            "server_protocol" to "http", "rtmp_port" to "", "timezone" to "UTC",
            "timestamp_now" to Instant.now().epochSecond, "time_now" to DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(ZonedDateTime.now(ZoneOffset.UTC)),
        ),
    )

    private fun seriesInfo(id: String?): Any {
        val series = data.objs("series").firstOrNull { it.s("series_id") == id }
            ?: return mapOf("seasons" to emptyList<Any>(), "info" to emptyMap<String, Any>(), "episodes" to emptyList<Any>())
        // Every episode gets an mp4 container and a fixed 45-minute duration, whatever the data
        // says. Episode numbers are simply the list position plus 1.
        val episodes = series["episodes"]!!.jsonObject.mapValues { (season, list) ->
            list.jsonArray.mapIndexed { n, e ->
                mapOf("id" to e.jsonArray[0], "episode_num" to n + 1, "title" to "${series.s("name")} - S${season.padStart(2, '0')}E${(n + 1).toString().padStart(2, '0')} - ${e.jsonArray[1].jsonPrimitive.content}",
                    "container_extension" to "mp4", "season" to season.toInt(), "custom_sid" to "", "added" to "1700000000",
                    "direct_source" to "", "info" to mapOf("duration_secs" to 2700, "duration" to "00:45:00"))
            }
        }
        return mapOf(
            "seasons" to episodes.map { (s, eps) -> mapOf("season_number" to s.toInt(), "name" to "Season $s", "episode_count" to eps.size, "cover" to series.s("cover")) },
            "info" to series.without("episodes", "series_id", "category_id").let { it + ("category_id" to j(series.s("category_id"))) },
            "episodes" to episodes,
        )
    }

    private fun stream(call: Call, parts: List<String>): Reply {
        activeUser(parts[1], parts[2]) ?: return text(401, "")
        val id = parts[3].substringBefore('.')
        val known = when (parts[0]) {
            "live" -> data.objs("live_streams").any { it.s("stream_id") == id }
            "movie" -> data.objs("vod_streams").any { it.s("stream_id") == id }
            else -> data.objs("series").any { s -> s["episodes"]!!.jsonObject.values.any { eps -> eps.jsonArray.any { it.jsonArray[0].jsonPrimitive.content == id } } }
        }
        return if (known) mediaReply(call, parts[3]) else text(404, "")
    }

    private fun playlist(call: Call): Reply {
        val (u, p) = call.query["username"] to call.query["password"]
        activeUser(u, p) ?: return text(401, "")
        val base = "http://${call.header("Host")}"
        val categories = data.objs("live_categories").associate { it.s("category_id") to it.s("category_name") }
        val m3u = StringBuilder("#EXTM3U url-tvg=\"$base/xmltv.php?username=$u&password=$p\"\n")
        for (ch in data.objs("live_streams")) {
            m3u.append("#EXTINF:-1 tvg-id=\"${ch.s("epg_channel_id")}\" tvg-name=\"${ch.s("name")}\" tvg-logo=\"\" group-title=\"${categories[ch.s("category_id")].orEmpty()}\",${ch.s("name")}\n")
            m3u.append("$base/live/$u/$p/${ch.s("stream_id")}.ts\n")
        }
        return text(200, m3u.toString(), "audio/x-mpegurl")
    }

    /** XMLTV for the channels with shows, programmes from yesterday 00:00 UTC to 3 days later. */
    private fun xmltv(call: Call): Reply {
        activeUser(call.query["username"], call.query["password"]) ?: return text(401, "")
        val day = Instant.now().truncatedTo(ChronoUnit.DAYS)
        val fmt = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z").withZone(ZoneOffset.UTC)
        val xml = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"stub\">\n")
        val channels = data.objs("live_streams").filter { it.strs("shows").isNotEmpty() }
        fun guideId(ch: JsonObject) = ch.s("epg_channel_id").ifEmpty { ch.s("xmltv_id") }
        for (ch in channels) xml.append("  <channel id=\"${esc(guideId(ch))}\"><display-name>${esc(ch.s("name"))}</display-name></channel>\n")
        for (ch in channels) {
            val shows = ch.strs("shows")
            val slot = (ch.i("slot") ?: 60).toLong()
            var start = day.minus(1, ChronoUnit.DAYS)
            var n = 0
            // Programmes are generated by cycling through the channel's show names in fixed slots,
            // instead of being served from real guide data. With three shows, programme n is
            // shows[n % 3], and its description says part n / 3 + 1.
            while (start < day.plus(3, ChronoUnit.DAYS)) {
                val stop = start.plus(slot, ChronoUnit.MINUTES)
                val title = shows[n % shows.size]
                xml.append("  <programme start=\"${fmt.format(start)}\" stop=\"${fmt.format(stop)}\" channel=\"${esc(guideId(ch))}\">")
                    .append("<title>${esc(title)}</title><desc>${esc("$title, part ${n / shows.size + 1} on ${ch.s("name")}.")}</desc></programme>\n")
                start = stop; n++
            }
        }
        val body = xml.append("</tv>\n").toString()
        // The guide changes once a day: its validators are the content hash and the day's start.
        val etag = "\"" + MessageDigest.getInstance("SHA-1").digest(body.toByteArray()).joinToString("") { "%02x".format(it) }.take(16) + "\""
        val lastModified = DateTimeFormatter.RFC_1123_DATE_TIME.format(day.atZone(ZoneOffset.UTC))
        val headers = mapOf("ETag" to etag, "Last-Modified" to lastModified)
        val inm = call.header("If-None-Match")
        val ims = call.header("If-Modified-Since")?.let { runCatching { ZonedDateTime.parse(it, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant() }.getOrNull() }
        val unchanged = if (inm != null) inm.split(',').any { it.trim() == etag } else ims != null && !ims.isBefore(day)
        return if (unchanged) Reply(304, "application/xml", ByteArray(0), headers) else text(200, body, "application/xml; charset=utf-8", headers)
    }

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
