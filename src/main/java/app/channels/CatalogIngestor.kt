/*
 * Keeps a profile's movie or series catalog in the local stores in step with an Xtream server and
 * resolves catalog items to TMDB records. refreshIfStale holds a mutex and a timestamp per
 * (profile name, media type), and calls refreshCatalog only when the last refresh is old enough.
 * refreshCatalog then replaces categories, maps and upserts items, and prunes stored ids missing
 * from the fetch, in that order. On the TMDB side, resolveTmdbId turns an item into a numeric id.
 * buildMovieDetails and buildSeriesDetails combine TMDB detail, a logo from pickLogoUrl, cast from
 * buildCast and OMDb ratings into one MediaDetails.
 */
package app.channels

import android.util.Log
import app.data.entity.CategoryEntity
import app.data.entity.CategoryRepository
import app.data.entity.VodEntity
import app.data.entity.VodItemStore
import app.omdb.OmdbApiService
import app.stream.CastMember
import app.stream.MediaDetails
import app.stream.MediaType
import app.stream.VodItem
import app.text.omdbValueOrNull
import app.util.toVodItem
import com.player.janky.data.model.ConnectionProfile.Xtream
import com.player.janky.data.remote.omdb.OmdbResponse
import com.player.janky.data.remote.tmdb.TmdbApiService
import com.player.janky.data.remote.tmdb.TmdbCreditsResponse
import com.player.janky.data.remote.tmdb.TmdbImagesResponse
import com.player.janky.data.remote.tmdb.TmdbMovieDetail
import com.player.janky.data.remote.tmdb.TmdbTvDetail
import com.player.janky.data.remote.xtream.XtreamApiService
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.ConcurrentHashMap

/**
 * Fetches movies and TV series from the catalog source, maps to domain types,
 * saves them to the local repository, and prunes stale entries.
 * Also enriches VOD items with TMDB metadata (backdrop, cast, genres, etc.).
 * Refreshes are rate-limited per profile+mediaType to avoid redundant network calls.
 */
class CatalogIngestor(
    private val vodRepository: VodItemStore,
    private val categoryRepository: CategoryRepository,
    internal val xtreamApi: XtreamApiService,
    internal val tmdbApi: TmdbApiService,
    internal val omdbApi: OmdbApiService,
    internal val debridPreferences: SecretsRepository
) {
    /** Per profile+mediaType mutex to prevent parallel refreshes of the same data. */
    private val refreshLocks = ConcurrentHashMap<Pair<String, MediaType>, Mutex>()

    /** Per profile+mediaType last refresh timestamp. */
    private val lastRefreshTimes = ConcurrentHashMap<Pair<String, MediaType>, Long>()

    /**
     * Holds built MediaDetails keyed by media type and numeric id, the same id form resolveTmdbId
     * returns; internal visibility lets other code in the module read and fill it.
     */
    internal val detailCache = ConcurrentHashMap<Pair<MediaType, Int>, MediaDetails>()

    // TMDB ID resolution cache: key is type + item id → TMDB id.
    private val tmdbIdCache = ConcurrentHashMap<Pair<MediaType, String>, Int>()

    // ─────────────────────────────────────────
    // TMDB detail fetching
    // ─────────────────────────────────────────

    /**
     * Picks the highest-voted logo, preferring English logos and falling back
     * to logos of any language when there is no English one.
     */
    internal fun pickLogoUrl(images: TmdbImagesResponse?): String {
        // A null response or a null logo list yields an empty string, and so does an empty list,
        // because maxByOrNull then returns null.
        val logos = images?.logos ?: return ""
        // The language match ignores case, so "EN" and "en" both count as English.
        val preferred = logos.filter { it.language.equals("en", ignoreCase = true) }
        // When no logo is English, every logo becomes a candidate.
        val candidates = preferred.ifEmpty { logos }
        // On equal voteAverage, maxByOrNull keeps the first of the tied logos; the file path is
        // appended to the w500 image base.
        return candidates.maxByOrNull { it.voteAverage }?.let { "https://image.tmdb.org/t/p/w500${it.filePath}" }
            .orEmpty()
    }

    /**
     * Looks in three places in turn: the item's own tmdbId if it parses as an Int, then
     * tmdbIdCache, then a TMDB title search. Only a non-null search result is cached, so a failed
     * or empty search is retried on the next call.
     */
    internal suspend fun resolveTmdbId(item: VodItem, apiKey: String): Int? {
        // For example, a tmdbId of "603" returns 603 at once and is not cached; a blank or
        // non-numeric value falls through to the cache and search.
        item.tmdbId.toIntOrNull()?.let { return it }

        // The media type is part of the key, so a movie and a series with the same item id never
        // share a cache entry.
        val cacheKey = item.type to item.id
        tmdbIdCache[cacheKey]?.let { return it }

        val rawTitle = item.name
        if (rawTitle.isBlank()) return null

        // The year is read from the raw title, because the bracket removal below deletes it. It
        // must be four digits after "(", "[" or whitespace, and only the first match is used.
        // "Heat (1995)" gives 1995, while a match outside 1900..2100 gives null.
        val yearFromTitle = Regex("""[\(\[\s](\d{4})[\)\]]?""").find(rawTitle)
            ?.groupValues
            ?.get(1)
            ?.toIntOrNull()
            ?.takeIf { it in 1900..2100 }

        // Bracketed groups are cut first, then a short leading tag before "|" or "-", then quality
        // words. For example, "EN | Heat (1995) 4K" becomes "EN | Heat   4K", then "Heat   4K",
        // then "Heat", once spaces are collapsed and the text trimmed.
        val cleanedTitle = rawTitle
            .replace(Regex("""\(.*?\)"""), " ")
            .replace(Regex("""\[.*?\]"""), " ")
            .replace(Regex("""^[A-Za-z]{2,4}\s*[|\-]\s*"""), "")
            .replace(
                Regex("""\b(4K|UHD|HD|SD|FHD|HDR|HEVC|x264|x265|1080p|720p|480p|WEB-?DL|BluRay|BRRip)\b""", RegexOption.IGNORE_CASE),
                " "
            )
            .replace(Regex("""\s+"""), " ")
            .trim()
            .trim('-', ':', '|')

        // A name made only of removable parts, such as "[4K]", ends up blank and returns null
        // without a network call.
        if (cleanedTitle.isBlank()) return null

        // Any exception from the search call becomes null, so a network failure reads the same as
        // "not found" and is not cached.
        return runCatching {
            when (item.type) {
                MediaType.MOVIE -> {
                    // Takes the id of the first search result, so the ranking of the response
                    // decides the match.
                    tmdbApi.searchMovie(
                        cleanedTitle,
                        apiKey,
                        year = yearFromTitle
                    ).results.firstOrNull()?.id
                }
                // Series use the TV search, with the year passed as the first-air-date year.
                MediaType.SERIES -> {
                    tmdbApi.searchTv(
                        cleanedTitle,
                        apiKey,
                        firstAirDateYear = yearFromTitle
                    ).results.firstOrNull()?.id
                }
            }
        }.getOrNull()?.also { tmdbIdCache[cacheKey] = it }
    }

    /**
     * Pure mapping. Null text fields become "", and image paths get size-specific bases (w1280
     * backdrop, w500 poster). The year is the first four characters of the release date, so
     * "1999-03-31" gives "1999". A runtime of zero or less becomes null. With no OMDb response,
     * the director, writer and rating fields are all "".
     */
    internal fun buildMovieDetails(
        detail: TmdbMovieDetail,
        logoUrl: String,
        castMembers: List<CastMember>,
        omdbEnrichment: OmdbResponse?
    ): MediaDetails = MediaDetails(
        title = detail.title,
        overview = detail.overview ?: "",
        backdropUrl = detail.backdropPath?.let { "https://image.tmdb.org/t/p/w1280$it" } ?: "",
        posterUrl = detail.posterPath?.let { "https://image.tmdb.org/t/p/w500$it" } ?: "",
        logoUrl = logoUrl,
        tagline = detail.tagline ?: "",
        status = detail.status ?: "",
        year = detail.releaseDate?.take(4) ?: "",
        rating = detail.voteAverage,
        voteCount = detail.voteCount,
        runtimeMinutes = detail.runtime?.takeIf { it > 0 },
        genres = detail.genres.map { it.name },
        seasonCount = null,
        episodeCount = null,
        cast = castMembers,
        directorName = omdbEnrichment?.director?.omdbValueOrNull() ?: "",
        writerName = omdbEnrichment?.writer?.omdbValueOrNull() ?: "",
        imdbRating = omdbEnrichment.imdbRating(),
        rottenTomatoesRating = omdbEnrichment.omdbRatingValue("Rotten Tomatoes"),
        metacriticRating = omdbEnrichment.omdbRatingValue("Metacritic"),
        imdbId = detail.externalIds?.imdbId ?: ""
    )

    /**
     * Same mapping as buildMovieDetails, except that the year comes from firstAirDate and runtime
     * is the first entry of episodeRunTime. An empty list, or a non-positive value, gives null
     * runtime. Non-positive season or episode counts also become null.
     */
    internal fun buildSeriesDetails(
        detail: TmdbTvDetail,
        logoUrl: String,
        castMembers: List<CastMember>,
        omdbEnrichment: OmdbResponse?
    ): MediaDetails = MediaDetails(
        title = detail.name,
        overview = detail.overview ?: "",
        backdropUrl = detail.backdropPath?.let { "https://image.tmdb.org/t/p/w1280$it" } ?: "",
        posterUrl = detail.posterPath?.let { "https://image.tmdb.org/t/p/w500$it" } ?: "",
        logoUrl = logoUrl,
        tagline = detail.tagline ?: "",
        status = detail.status ?: "",
        year = detail.firstAirDate?.take(4) ?: "",
        rating = detail.voteAverage,
        voteCount = detail.voteCount,
        runtimeMinutes = detail.episodeRunTime.firstOrNull()?.takeIf { it > 0 },
        genres = detail.genres.map { it.name },
        seasonCount = detail.numberOfSeasons?.takeIf { it > 0 },
        episodeCount = detail.numberOfEpisodes?.takeIf { it > 0 },
        cast = castMembers,
        directorName = omdbEnrichment?.director?.omdbValueOrNull() ?: "",
        writerName = omdbEnrichment?.writer?.omdbValueOrNull() ?: "",
        imdbRating = omdbEnrichment.imdbRating(),
        rottenTomatoesRating = omdbEnrichment.omdbRatingValue("Rotten Tomatoes"),
        metacriticRating = omdbEnrichment.omdbRatingValue("Metacritic"),
        imdbId = detail.externalIds?.imdbId ?: ""
    )

    /**
     * Returns at most 12 distinct people in billing order, merging repeated credits for the same
     * person id into one entry.
     */
    internal fun buildCast(credits: TmdbCreditsResponse?): List<CastMember> {
        // sortedBy is stable, so credits with equal order keep their response order.
        val sortedCast = credits?.cast.orEmpty()
            .sortedBy { it.order }

        // Insertion order is kept, so each person stays at the position of their first,
        // best-billed credit.
        val merged = linkedMapOf<Int, CastMember>()

        for (member in sortedCast) {
            val normalizedCharacter = member.character.orEmpty()
            val existing = merged[member.id]

            when {
                existing == null -> {
                    merged[member.id] = CastMember(
                        name = member.name,
                        character = normalizedCharacter,
                        profileUrl = member.profilePath?.let { "https://image.tmdb.org/t/p/w185$it" } ?: "",
                        personId = member.id
                    )
                }
                // A later credit with no character name never overwrites or adds to the first
                // role.
                normalizedCharacter.isBlank() -> {
                    // Ignore blank duplicates; keep the first known role.
                }
                // A new role is appended, so "Neo" plus "Thomas Anderson" becomes "Neo, Thomas
                // Anderson". If the first role was blank, the filter leaves just the new one. A
                // role equal to the first except for case matches no branch and changes nothing.
                !existing.character.equals(normalizedCharacter, ignoreCase = true) -> {
                    val mergedCharacter = listOf(existing.character, normalizedCharacter)
                        .filter { it.isNotBlank() }
                        .joinToString(separator = ", ")
                    merged[member.id] = existing.copy(character = mergedCharacter)
                }
            }

            // The cap is checked after every credit, so once 12 people are held, further credits
            // are not read at all, including extra roles of people already kept.
            if (merged.size >= 12) break
        }

        return merged.values.toList()
    }

    /**
     * Prefers the top-level imdbRating when it is non-blank after omdbValueOrNull. Otherwise it
     * uses the "Internet Movie Database" ratings entry without its "/10" suffix, so "7.9/10" gives
     * "7.9".
     */
    private fun OmdbResponse?.imdbRating(): String {
        val topLevelRating = this?.imdbRating?.omdbValueOrNull().orEmpty()
        if (topLevelRating.isNotBlank()) return topLevelRating
        return omdbRatingValue("Internet Movie Database").removeSuffix("/10").trim()
    }

    /**
     * Uses the first ratings entry whose source matches while ignoring case; a null response or no
     * match gives "".
     */
    private fun OmdbResponse?.omdbRatingValue(source: String): String =
        this?.ratings?.firstOrNull { it.source.equals(source, ignoreCase = true) }?.value?.omdbValueOrNull().orEmpty()

    // ─────────────────────────────────────────
    // Public query methods
    // ─────────────────────────────────────────

    suspend fun getVodItem(profileName: String, itemId: String): VodItem? =
        vodRepository.getById(profileName, itemId)?.toVodItem()

    /**
     * Loads movies and series and keys every item that has a numeric TMDB ID
     * by (type, tmdbId). Items without a TMDB ID are skipped.
     */
    suspend fun findCatalogMatches(profileName: String): Map<Pair<MediaType, Int>, VodItem> {
        // Two separate store reads; movies come first in the combined list.
        val allMovies = vodRepository.getItems(profileName, MediaType.MOVIE)
        val allSeries = vodRepository.getItems(profileName, MediaType.SERIES)
        return (allMovies + allSeries)
            .mapNotNull { entity ->
                val tmdbId = entity.tmdbId.trim().takeIf { it.isNotBlank() }?.toIntOrNull() ?: return@mapNotNull null
                // Keys include the type, so a movie and a series with the same TMDB id both
                // survive. Within one type, toMap keeps the later item.
                entity.toVodItem()
                    .let { vodItem -> (entity.type to tmdbId) to vodItem }
            }
            .toMap()
    }

    // ─────────────────────────────────────────
    // Refresh — Xtream-based catalog refresh
    // ─────────────────────────────────────────

    /**
     * Refreshes movies or series from the active Xtream profile if data is stale.
     * Rate-limited to at most once per 5 minutes per profile+mediaType.
     */
    suspend fun refreshIfStale(profile: Xtream, mediaType: MediaType) {
        // The key uses only the profile name, so two profiles with the same name share one lock
        // and one timestamp.
        val key = profile.name to mediaType
        // getOrPut on a ConcurrentMap uses putIfAbsent, so concurrent first callers still end up
        // waiting on the same Mutex.
        val lock = refreshLocks.getOrPut(key) { Mutex() }
        lock.withLock {
            // With no recorded refresh the default 0 makes elapsed huge, so the first call always
            // refreshes.
            val lastRefresh = lastRefreshTimes[key] ?: 0L
            val elapsed = System.currentTimeMillis() - lastRefresh
            // CACHE_TTL_MS is 300,000 ms, so a refresh 120,000 ms ago is skipped and one 300,000
            // ms ago runs.
            if (elapsed >= CACHE_TTL_MS) {
                // The timestamp is written only after refreshCatalog returns. If it throws, the
                // exception leaves withLock, the lock is released, and the next call tries again.
                // The TTL counts from when a refresh finishes.
                refreshCatalog(profile, mediaType)
                lastRefreshTimes[key] = System.currentTimeMillis()
            } else {
                Log.i("IngestTiming", "VOD[${profile.name}/$mediaType] skipped — last refresh was ${elapsed}ms ago")
            }
        }
    }

    /**
     * The four stages run in order and share no rollback. An exception stops all later stages, so
     * a failed item fetch leaves the newly replaced categories in place with the old items.
     */
    private suspend fun refreshCatalog(profile: Xtream, mediaType: MediaType) {
        val totalStart = System.currentTimeMillis()
        val typeLabel = "VOD[${profile.name}/$mediaType]"
        Log.i("IngestTiming", "$typeLabel refresh START")

        // The same base URL and credentials serve the category and item calls.
        val base = profile.buildPlayerApiUrl()
        val u = profile.username
        val p = profile.password

        // ── 1. Fetch categories ──────────────────────────────────────
        val catStart = System.currentTimeMillis()
        // The category endpoint is chosen by media type; the item endpoint below is chosen the
        // same way.
        val categories = when (mediaType) {
            MediaType.MOVIE -> xtreamApi.getVodCategories(base, u, p)
            MediaType.SERIES -> xtreamApi.getSeriesCategories(base, u, p)
        }
        // The order index is the position in the server list, skipped entries included.
        val categoryEntities = categories.mapIndexedNotNull { i, dto ->
            val catId = dto.categoryId ?: return@mapIndexedNotNull null
            CategoryEntity(
                id = catId,
                name = dto.categoryName ?: "",
                profileName = profile.name,
                mediaType = mediaType,
                orderIndex = i
            )
        }
        // The full mapped list for this profile and media type is handed over in one call.
        categoryRepository.replaceForProfile(profile.name, mediaType, categoryEntities)
        Log.i("IngestTiming", "$typeLabel categories: ${System.currentTimeMillis() - catStart}ms, count=${categoryEntities.size}")

        // ── 2. Fetch items ───────────────────────────────────────────
        val fetchStart = System.currentTimeMillis()
        // Items with a blank id are dropped. Movies default their container to "mp4"; series get
        // an empty backdrop and container.
        val items = when (mediaType) {
            MediaType.MOVIE -> {
                xtreamApi.getVodStreams(base, u, p).mapNotNull { dto ->
                    val id = dto.streamIdStr
                    // A blank id cannot serve as a key for upsert or pruning, so the item is
                    // skipped.
                    if (id.isBlank()) return@mapNotNull null
                    VodItem(
                        id = id,
                        name = dto.name ?: "",
                        posterUrl = dto.streamIcon ?: "",
                        backdropUrl = dto.firstBackdropUrl,
                        categoryId = dto.categoryId ?: "",
                        type = MediaType.MOVIE,
                        profileName = profile.name,
                        rating = dto.rating ?: "",
                        plot = dto.plot ?: "",
                        tmdbId = dto.tmdbIdStr,
                        containerExt = dto.containerExtension ?: "mp4"
                    )
                }
            }
            MediaType.SERIES -> {
                xtreamApi.getSeries(base, u, p).mapNotNull { dto ->
                    val id = dto.seriesIdStr
                    // Same blank-id rule as movies, applied to the series id.
                    if (id.isBlank()) return@mapNotNull null
                    VodItem(
                        id = id,
                        name = dto.name ?: "",
                        posterUrl = dto.cover ?: "",
                        backdropUrl = "",
                        categoryId = dto.categoryId ?: "",
                        type = MediaType.SERIES,
                        profileName = profile.name,
                        rating = dto.rating ?: "",
                        plot = dto.plot ?: "",
                        tmdbId = dto.tmdbIdStr,
                        containerExt = ""
                    )
                }
            }
        }
        Log.i("IngestTiming", "$typeLabel fetch+map: ${System.currentTimeMillis() - fetchStart}ms, items=${items.size}")

        // ── 3. Upsert ────────────────────────────────────────────────
        val entities = items.map { item ->
            VodEntity(
                id = item.id, name = item.name, posterUrl = item.posterUrl,
                backdropUrl = item.backdropUrl, categoryId = item.categoryId, type = item.type,
                profileName = item.profileName, rating = item.rating, plot = item.plot,
                tmdbId = item.tmdbId, containerExt = item.containerExt
            )
        }
        // Duplicate ids in the fetch collapse here, and this set alone decides what pruning keeps.
        val validIds = entities.map { it.id }.toSet()

        val upsertStart = System.currentTimeMillis()
        // Upsert runs before pruning, so items still on the server are never removed and then
        // reinserted.
        vodRepository.upsertAll(entities)
        // The chunk count is computed only for this log by splitting into groups of 500, so 1,234
        // rows log as 3.
        Log.i("IngestTiming", "$typeLabel upsert: ${System.currentTimeMillis() - upsertStart}ms, rows=${entities.size}, chunks=${entities.chunked(500).size}")

        // ── 4. Delete orphans ────────────────────────────────────────
        val pruneStart = System.currentTimeMillis()
        // Reads ids after the upsert. Stored ids {1,2,3} against fetched {2,3,4} remove {1}. An
        // empty fetch deletes every stored item of this type for the profile.
        val existingIds = vodRepository.getIdsByType(profile.name, mediaType)
        val idsToRemove = existingIds - validIds
        // The delete call is skipped when nothing is stale.
        if (idsToRemove.isNotEmpty()) {
            vodRepository.deleteByIds(profile.name, mediaType, idsToRemove)
        }
        Log.i("IngestTiming", "$typeLabel prune: ${System.currentTimeMillis() - pruneStart}ms, removed=${idsToRemove.size}")

        Log.i("IngestTiming", "$typeLabel TOTAL: ${System.currentTimeMillis() - totalStart}ms")
    }

    // ─────────────────────────────────────────
    // Search VOD items by name
    // ─────────────────────────────────────────

    suspend fun searchVodItems(profileName: String, mediaType: MediaType, query: String, limit: Int): List<VodItem> =
        vodRepository.search(profileName, mediaType, query, limit).map { it.toVodItem() }

    /**
     * Holds the rate-limit window read by refreshIfStale.
     */
    private companion object {
        /** Minimum time between two refreshes of the same profile+mediaType. */
        const val CACHE_TTL_MS = 300_000L
    }
}
