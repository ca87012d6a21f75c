// Stand-ins for TMDB (https://api.themoviedb.org/3/: search movie/tv/multi, movie and tv details
// with append_to_response, credits, images, tv season, person, person combined_credits) and OMDb
// (https://www.omdbapi.com/?i=&apikey=). Answers are built from data/media.json; keys are checked.
package stubs

import kotlinx.serialization.json.*
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

private fun JsonObject.genreIds() = objs("genres").map { it.i("id") }
private fun JsonObject.tuples(key: String) = (this[key] as? JsonArray)?.map { it.jsonArray }.orEmpty()
private fun JsonArray.str(n: Int) = (this[n] as? JsonPrimitive)?.contentOrNull
private fun JsonObject.runtime() = i("runtime") ?: (this["episode_run_time"] as? JsonArray)?.firstOrNull()?.jsonPrimitive?.intOrNull

class TmdbServer(stubs: StubServers) {
    private val d = stubs.mediaData
    private val movies = d.objs("movies")
    private val shows = d.objs("tv")
    private val people = d.objs("people").associateBy { it.i("id") }

    fun handle(call: Call): Reply {
        // Any key listed in tmdb_keys is accepted either as api_key or as a bearer token, whereas
        // TMDB takes its v3 API key only as api_key and a separate read access token as bearer.
        if ((call.query["api_key"] ?: call.bearer) !in d.strs("tmdb_keys")) return json(mapOf(
            "status_code" to 7, "status_message" to "Invalid API key: You must be granted a valid key.", "success" to false), 401)
        val p = call.path.removePrefix("/3/").trim('/').split('/')
        val id = p.getOrNull(1)?.toIntOrNull()
        val movie = movies.firstOrNull { it.i("id") == id }
        val tv = shows.firstOrNull { it.i("id") == id }
        val answer: Any? = when {
            p == listOf("search", "movie") -> search(call, movies.filter { year(call, "year", "primary_release_year", it.s("release_date")) }, ::movieSummary)
            p == listOf("search", "tv") -> search(call, shows.filter { year(call, "first_air_date_year", "year", it.s("first_air_date")) }, ::tvSummary)
            p == listOf("search", "multi") -> search(call, movies + shows + people.values) { o ->
                when (o) { in movies -> movieSummary(o) + ("media_type" to "movie"); in shows -> tvSummary(o) + ("media_type" to "tv"); else -> personSummary(o) + ("media_type" to "person") }
            }
            p[0] == "movie" && movie != null -> title(call, p, movie, false)
            p[0] == "tv" && tv != null -> title(call, p, tv, true)
            p[0] == "person" && p.size == 2 -> people[id]?.let { person(it) }
            p[0] == "person" && p.getOrNull(2) == "combined_credits" -> people[id]?.let { combinedCredits(it.i("id")!!) }
            else -> null
        }
        return answer?.let { json(it) } ?: json(mapOf("success" to false, "status_code" to 34,
            "status_message" to "The resource you requested could not be found."), 404)
    }

    private fun year(call: Call, key: String, alt: String, date: String) =
        (call.query[key] ?: call.query[alt])?.let { date.startsWith(it) } ?: true

    private fun search(call: Call, all: List<JsonObject>, summary: (JsonObject) -> Map<String, Any?>): Map<String, Any?> {
        val q = call.query["query"].orEmpty()
        val hits = all.filter { matches(it.s("title").ifEmpty { it.s("name") }, q) }.sortedByDescending { it["popularity"]?.jsonPrimitive?.double ?: 0.0 }
        val page = call.query["page"]?.toIntOrNull() ?: 1
        return mapOf("page" to page, "results" to hits.drop((page - 1) * 20).take(20).map(summary),
            "total_pages" to (hits.size + 19) / 20, "total_results" to hits.size)
    }

    /**
     * Adult, original_language and video are the same fixed values for every movie here, unlike
     * TMDB, which reports each title's own.
     */
    private fun movieSummary(m: JsonObject) = mapOf(
        "adult" to false, "backdrop_path" to m["backdrop_path"], "genre_ids" to m.genreIds(), "id" to m["id"],
        "original_language" to "en", "original_title" to m["title"], "overview" to m["overview"], "popularity" to m["popularity"],
        "poster_path" to m["poster_path"], "release_date" to m["release_date"], "title" to m["title"], "video" to false,
        "vote_average" to m["vote_average"], "vote_count" to m["vote_count"])

    /**
     * Every show gets origin_country US and original_language en here, whereas TMDB gives each
     * show's own.
     */
    private fun tvSummary(t: JsonObject) = mapOf(
        "adult" to false, "backdrop_path" to t["backdrop_path"], "genre_ids" to t.genreIds(), "id" to t["id"],
        "origin_country" to listOf("US"), "original_language" to "en", "original_name" to t["name"], "overview" to t["overview"],
        "popularity" to t["popularity"], "poster_path" to t["poster_path"], "first_air_date" to t["first_air_date"],
        "name" to t["name"], "vote_average" to t["vote_average"], "vote_count" to t["vote_count"])

    private fun personSummary(p: JsonObject) = mapOf(
        "adult" to false, "gender" to 0, "id" to p["id"], "known_for_department" to p["known_for_department"], "name" to p["name"],
        "original_name" to p["name"], "popularity" to 1.0, "profile_path" to p["profile_path"])

    /** /movie/{id}[/credits|/images] and /tv/{id}[/credits|/images|/season/{n}]. */
    private fun title(call: Call, p: List<String>, o: JsonObject, isTv: Boolean): Any? = when (p.getOrNull(2)) {
        // Only external_ids, credits and images can be appended here; any other part, such as
        // videos, which TMDB can append, is dropped without an error.
        null -> detail(o, isTv) + call.query["append_to_response"].orEmpty().split(',').mapNotNull { part ->
            when (part.trim()) {
                "external_ids" -> "external_ids" to externalIds(o, isTv)
                "credits" -> "credits" to credits(o)
                "images" -> "images" to images(call, o)
                else -> null
            }
        }
        "credits" -> credits(o)
        "images" -> images(call, o)
        "external_ids" -> externalIds(o, isTv)
        "season" -> if (isTv && p.size == 4) season(o, p[3].toIntOrNull() ?: -1) else null
        else -> null
    }

    private fun detail(o: JsonObject, isTv: Boolean): Map<String, Any?> = if (!isTv) {
        // Budget and revenue are always 0 and homepage is always empty here, where TMDB returns
        // the title's real figures.
        movieSummary(o) - "genre_ids" + mapOf("genres" to o["genres"], "imdb_id" to o["imdb_id"], "runtime" to o["runtime"],
            "status" to o["status"], "tagline" to o["tagline"], "budget" to 0, "revenue" to 0, "homepage" to "")
    } else {
        val seasons = o.objs("seasons")
        tvSummary(o) - "genre_ids" + mapOf("genres" to o["genres"], "status" to o["status"], "tagline" to o["tagline"],
            "episode_run_time" to o["episode_run_time"], "number_of_seasons" to seasons.size,
            "number_of_episodes" to seasons.sumOf { it.tuples("episodes").size }, "in_production" to (o.s("status") != "Ended"),
            "type" to "Scripted", "seasons" to seasons.mapIndexed { n, s ->
                mapOf("air_date" to s["air_date"], "episode_count" to s.tuples("episodes").size, "id" to o.i("id")!! * 100 + n + 1,
                    "name" to "Season ${n + 1}", "overview" to "", "poster_path" to o["poster_path"], "season_number" to n + 1, "vote_average" to 0.0)
            })
    }

    private fun externalIds(o: JsonObject, isTv: Boolean) = mapOf("id" to o["id"], "imdb_id" to o["imdb_id"], "wikidata_id" to null,
        "facebook_id" to null, "instagram_id" to null, "twitter_id" to null) + (if (isTv) mapOf("tvdb_id" to null) else emptyMap())

    /**
     * Crew is always empty here, unlike TMDB, which lists directors, writers and other crew.
     */
    private fun credits(o: JsonObject) = mapOf("id" to o["id"], "crew" to emptyList<Any>(), "cast" to o.tuples("cast").mapIndexed { n, c ->
        val person = people[c[0].jsonPrimitive.int]!!
        personSummary(person) + mapOf("cast_id" to n + 1, "character" to c.str(1), "credit_id" to "c${o.s("id")}x$n", "order" to n)
    })

    private fun images(call: Call, o: JsonObject): Map<String, Any?> {
        // include_image_language lists the languages kept ("null" = no language); else language keeps its own and none.
        val wanted = call.query["include_image_language"]?.split(',')?.map { it.trim() }
            ?: call.query["language"]?.let { listOf(it.take(2), "null") }
        val all = o["images"]?.jsonObject ?: JsonObject(emptyMap())
        fun list(kind: String) = all.tuples(kind).filter { wanted == null || (it.str(1) ?: "null") in wanted }.map { img ->
            val ratio = img[2].jsonPrimitive.double
            mapOf("aspect_ratio" to ratio, "height" to 500, "iso_639_1" to img.str(1), "file_path" to img.str(0),
                "vote_average" to 5.3, "vote_count" to 2, "width" to (500 * ratio).toInt())
        }
        return mapOf("id" to o["id"], "backdrops" to list("backdrops"), "logos" to list("logos"), "posters" to list("posters"))
    }

    private fun season(tv: JsonObject, n: Int): Map<String, Any?>? {
        val s = tv.objs("seasons").getOrNull(n - 1) ?: return null
        // Episode air dates are the season's date plus one week per episode, not the per-episode
        // dates TMDB stores.
        val aired = LocalDate.parse(s.s("air_date"))
        val runtime = tv.runtime() ?: 45
        return mapOf("_id" to "s${tv.s("id")}$n", "air_date" to s["air_date"], "name" to "Season $n", "overview" to "",
            "id" to tv.i("id")!! * 100 + n, "poster_path" to tv["poster_path"], "season_number" to n, "vote_average" to 0.0,
            "episodes" to s.tuples("episodes").mapIndexed { e, ep ->
                mapOf("air_date" to aired.plusWeeks(e.toLong()).toString(), "episode_number" to e + 1, "episode_type" to "standard",
                    "id" to tv.l("id") * 1000 + n * 100 + e + 1, "name" to ep.str(0), "overview" to ep.str(1),
                    "production_code" to "", "runtime" to runtime, "season_number" to n, "show_id" to tv["id"],
                    "still_path" to "/${tv.s("id")}-s${n}e${e + 1}.jpg", "vote_average" to 7.0, "vote_count" to 10,
                    "crew" to emptyList<Any>(), "guest_stars" to emptyList<Any>())
            })
    }

    private fun person(p: JsonObject) = personSummary(p) + mapOf("also_known_as" to emptyList<Any>(), "biography" to p["biography"],
        "birthday" to p["birthday"], "deathday" to null, "homepage" to null, "imdb_id" to "nm${p.s("id")}", "place_of_birth" to p["place_of_birth"])

    /** Every cast role of the person in data/media.json, as TMDB's combined credits list. */
    private fun combinedCredits(personId: Int) = mapOf("id" to personId, "crew" to emptyList<Any>(), "cast" to
        (movies.map { it to false } + shows.map { it to true }).flatMap { (o, isTv) ->
            o.tuples("cast").withIndex().filter { it.value[0].jsonPrimitive.int == personId }.map { (n, c) ->
                (if (isTv) tvSummary(o) + mapOf("media_type" to "tv", "episode_count" to o.objs("seasons").sumOf { it.tuples("episodes").size })
                else movieSummary(o) + mapOf("media_type" to "movie", "order" to n)) +
                    mapOf("character" to c.str(1), "credit_id" to "c${o.s("id")}x$n")
            }
        })
}

class OmdbServer(stubs: StubServers) {
    private val d = stubs.mediaData

    fun handle(call: Call): Reply {
        val key = call.query["apikey"] ?: return json(mapOf("Response" to "False", "Error" to "No API key provided."), 401)
        if (key !in d.strs("omdb_keys")) return json(mapOf("Response" to "False", "Error" to "Invalid API key!"), 401)
        val imdbId = call.query["i"] ?: return json(mapOf("Response" to "False", "Error" to "Something went wrong."))
        val movie = d.objs("movies").firstOrNull { it.s("imdb_id") == imdbId }
        val o = movie ?: d.objs("tv").firstOrNull { it.s("imdb_id") == imdbId }
            ?: return json(mapOf("Response" to "False", "Error" to "Incorrect IMDb ID."))
        val extra = o["omdb"]?.jsonObject ?: JsonObject(emptyMap())
        fun v(k: String) = extra.s(k).ifEmpty { "N/A" }
        val date = o.s("release_date").ifEmpty { o.s("first_air_date") }
        val ratings = listOfNotNull(extra.s("imdbRating").takeIf { it.isNotEmpty() }?.let { "Internet Movie Database" to "$it/10" }) +
            (extra["Ratings"]?.jsonObject ?: JsonObject(emptyMap())).map { (src, value) -> src to value.jsonPrimitive.content }
        val names = d.objs("people").associate { it.i("id") to it.s("name") }
        // Language, Country, Awards and Poster are fixed for every title here, whereas OMDb
        // returns each title's own.
        return json(mapOf(
            "Title" to o.s("title").ifEmpty { o.s("name") }, "Year" to date.take(4) + if (movie == null) "–" else "", "Rated" to v("Rated"),
            "Released" to DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH).format(LocalDate.parse(date)),
            "Runtime" to (o.runtime()?.let { "$it min" } ?: "N/A"),
            "Genre" to o.objs("genres").joinToString(", ") { it.s("name") }, "Director" to v("Director"), "Writer" to v("Writer"),
            "Actors" to (o["cast"] as JsonArray).map { names[it.jsonArray[0].jsonPrimitive.int] }.distinct().take(3).joinToString(", "),
            "Plot" to o.s("overview"), "Language" to "English", "Country" to "N/A", "Awards" to "N/A", "Poster" to "N/A",
            "Ratings" to ratings.map { (src, value) -> mapOf("Source" to src, "Value" to value) },
            "Metascore" to (ratings.firstOrNull { it.first == "Metacritic" }?.second?.substringBefore('/') ?: "N/A"),
            "imdbRating" to v("imdbRating"), "imdbVotes" to v("imdbVotes"), "imdbID" to imdbId,
            "Type" to if (movie != null) "movie" else "series", "Response" to "True",
        ) + if (movie == null) mapOf("totalSeasons" to o.objs("seasons").size.toString()) else emptyMap())
    }
}
