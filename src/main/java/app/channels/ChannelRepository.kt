/*
 * Pulls a profile's live channels from either an M3U playlist or the Xtream live API, turns them
 * into channel and category rows, and replaces that profile's stored rows with them.
 * refreshProfile takes a per-profile lock and calls refreshIfStale. That method skips the work
 * when the profile's meta row shows a refresh under five minutes ago. Otherwise it picks ingestM3u
 * or ingestXtream by profile type and then stamps lastChannelsRefreshAt. The read methods map
 * stored entities back to Channel and Category, and each ingest stage logs its timing under the
 * "IngestTiming" tag.
 */
package app.channels

import android.util.Log
import app.data.entity.CategoryDao
import app.data.entity.ChannelCategoryEntity
import app.data.entity.EpgMetaRecord
import app.data.entity.MetaDaoHolder
import app.data.entity.ChannelDaoHolder
import loader.M3uParseTask
import loader.M3uParser
import app.stream.Category
import app.stream.Channel
import com.player.janky.data.model.ConnectionProfile
import com.player.janky.data.remote.xtream.XtreamApiService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Ingests M3U playlists and Xtream live streams into the channel and category tables.
 */
class ChannelRepository(
    private val channelDao: ChannelDaoHolder,
    internal val categoryDao: CategoryDao,
    private val profileMetaDao: MetaDaoHolder,
    private val m3uParser: M3uParser,
    private val xtreamApi: XtreamApiService
) {
    // One lock per profile so refreshes of the same profile never overlap
    private val profileMutexes = ConcurrentHashMap<String, Mutex>()

    suspend fun refreshProfile(profile: ConnectionProfile) {
        // Locks are keyed by profile name, so profiles sharing a name share one lock, and entries
        // are never removed from the map.
        val mutex = profileMutexes.getOrPut(profile.name) { Mutex() }
        mutex.withLock {
            // The staleness check runs inside the lock, so a caller that waited behind a running
            // refresh reads the fresh stamp and skips instead of fetching again.
            refreshIfStale(profile)
        }
    }

    suspend fun ingestM3u(profile: ConnectionProfile.M3u) {
        val t0 = System.currentTimeMillis()
        // The parse task does both the download and the parsing; group channel counts come from
        // its result and are not recomputed here.
        val parsed = M3uParseTask(profile.playlistUrl, m3uParser, profile.name).run()
        val tFetch = System.currentTimeMillis() - t0
        Log.i("IngestTiming", "Channels[${profile.name}] m3u fetch+parse: ${tFetch}ms, channels=${parsed.channels.size}, categories=${parsed.groups.size}")

        val t1 = System.currentTimeMillis()

        val channelEntities = parsed.channels.map { it.toChannelEntity() }
        // Channels are replaced before categories, as two separate calls.
        channelDao.replaceAll(profile.name, channelEntities)

        val categoryEntities = parsed.groups.map { cat ->
            ChannelCategoryEntity(
                channelCount = cat.channelCount,
                id = cat.id,
                name = cat.name,
                profileName = cat.profileName,
                isHidden = cat.isHidden,
                sortOrder = cat.sortOrder
            )
        }
        categoryDao.replaceAll(profile.name, categoryEntities)

        val tWrite = System.currentTimeMillis() - t1
        Log.i("IngestTiming", "Channels[${profile.name}] write: ${tWrite}ms")
    }

    suspend fun ingestXtream(profile: ConnectionProfile.Xtream) {
        val base = profile.buildPlayerApiUrl()
        val t0 = System.currentTimeMillis()
        // The two fetches run one after the other; an exception from either escapes before any
        // write, so stored rows and the refresh stamp stay as they were.
        val rawCategories = xtreamApi.getLiveCategories(base, profile.username, profile.password)
        val rawStreams = xtreamApi.getLiveStreams(base, profile.username, profile.password)
        val tFetch = System.currentTimeMillis() - t0
        Log.i("IngestTiming", "Channels[${profile.name}] xtream fetch: ${tFetch}ms, rawCategories=${rawCategories.size}, rawStreams=${rawStreams.size}")

        // Categories without an id are dropped, but sortOrder uses the index in the raw list, so
        // raw [A, no-id, C] yields sortOrders 0 and 2.
        val t1 = System.currentTimeMillis()

        // Map raw DTOs to the Category list and the Channel list
        val categories = rawCategories.mapIndexedNotNull { index, dto ->
            dto.categoryId?.let { categoryId ->
                Category(
                    channelCount = 0,
                    id = categoryId,
                    name = dto.categoryName ?: "",
                    profileName = profile.name,
                    isHidden = false,
                    sortOrder = index
                )
            }
        }
        // If ids repeat, associateBy keeps the last category for that id.
        val categoryById = categories.associateBy { it.id }

        val channels = ArrayList<Channel>()
        for (stream in rawStreams) {
            val id = stream.streamIdStr

            // Streams with a blank id become no channel and are not counted toward any category.
            if (id.isBlank()) continue

            // A stream with no category gets id "", and a category id with no matching category
            // gets name "".
            val catId = stream.categoryId ?: ""
            val catName = categoryById[catId]?.name ?: ""
            val logo = stream.streamIcon ?: ""

            // Trailing slashes are trimmed, so server "S/" and "S" both give
            // "S/live/user/pass/id.ts", with the credentials in the path.
            val streamPath = "${profile.serverUrl.trimEnd('/')}/live/${profile.username}/${profile.password}/$id.ts"

            channels.add(Channel(id, stream.name ?: "", logo, streamPath, catId, catName, stream.epgChannelId ?: "", stream.numInt, profile.name))
        }

        // Update category channel counts from channel list
        val countByCategory = HashMap<String, Int>(categories.size)
        for (ch in channels) {
            // Counts are also kept for "" and for unknown ids, but they are dropped below because
            // only existing category ids are looked up.
            countByCategory.merge(ch.categoryId, 1, Int::plus)
        }
        val updatedCategories = categories.map { cat ->
            cat.copy(channelCount = countByCategory[cat.id] ?: 0)
        }

        val tMap = System.currentTimeMillis() - t1
        Log.i("IngestTiming", "Channels[${profile.name}] map: ${tMap}ms, channels=${channels.size}, categories=${updatedCategories.size}")

        val t2 = System.currentTimeMillis()

        // Replace the profile's channels, then its categories.
        channelDao.replaceAll(profile.name, channels.map { it.toChannelEntity() })
        // Uses the same field mapping as the M3U path, with the recomputed counts.
        categoryDao.replaceAll(profile.name, updatedCategories.map {
            ChannelCategoryEntity(
                channelCount = it.channelCount,
                id = it.id,
                name = it.name,
                profileName = it.profileName,
                isHidden = it.isHidden,
                sortOrder = it.sortOrder
            )
        })

        val tWrite = System.currentTimeMillis() - t2
        Log.i("IngestTiming", "Channels[${profile.name}] write: ${tWrite}ms")
    }

    suspend fun refreshIfStale(profile: ConnectionProfile) {
        val t0 = System.currentTimeMillis()
        val meta = profileMetaDao.getMeta(profile.name)
        val timeSince = System.currentTimeMillis() - (meta?.lastChannelsRefreshAt ?: 0L)
        // The window is 300,000 ms (five minutes). With no meta row, lastChannelsRefreshAt counts as 0,
        // so the first refresh always runs.
        if (timeSince < 5 * 60 * 1000L) {
            Log.i("IngestTiming", "Channels[${profile.name}] skipped \u2014 last refresh was ${timeSince}ms ago")
            return
        }
        Log.i("IngestTiming", "Channels[${profile.name}] refresh START")
        when (profile) {
            is ConnectionProfile.M3u -> ingestM3u(profile)
            is ConnectionProfile.Xtream -> ingestXtream(profile)
        }
        // When no meta row exists, one is built from the name alone; copy keeps every other field.
        // An ingest that throws never reaches this point, so the old stamp stays and the next call
        // retries.
        val finalMeta = meta ?: EpgMetaRecord(profile.name)
        profileMetaDao.upsert(finalMeta.copy(
            lastChannelsRefreshAt = System.currentTimeMillis()
        ))
        Log.i("IngestTiming", "Channels[${profile.name}] TOTAL: ${System.currentTimeMillis() - t0}ms")
    }

    suspend fun loadChannelMap(profileName: String): Map<String, Channel> {
        // When stored rows share an id, the last one wins in the map.
        return channelDao.getByProfile(profileName).associate { it.id to it.toChannel() }
    }

    /**
     * Emits a new mapped list each time the DAO flow emits for this profile.
     */
    fun observeCategories(profileName: String): Flow<List<Category>> =
        categoryDao.observeByProfile(profileName).map { entities -> entities.map { it.toCategory() } }

    fun observeChannels(profileName: String): Flow<List<Channel>> =
        channelDao.observeByProfile(profileName).map { entities -> entities.map { it.toChannel() } }

    /**
     * The query and limit go to the DAO unchanged; matching and ordering are done there.
     */
    suspend fun searchChannels(profileName: String, query: String, limit: Int): List<Channel> =
        channelDao.searchByProfile(profileName, query, limit).map { it.toChannel() }
}
