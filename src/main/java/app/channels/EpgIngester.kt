/*
 * Refreshes one connection profile's programme guide from an XMLTV source into Room, then fills in
 * missing channel guide ids by matching names. refreshEpg runs one refresh at a time per profile
 * name. runRefresh reads the profile's meta row, skips runs that come too soon, and downloads
 * using the stored validators. It stops early when the server reports the guide unchanged or the
 * file hash matches. Otherwise it parses within a time window, prunes old programmes, replaces
 * programmes for channels found in the parse, backfills guide ids through linkChannelEpgIds, and
 * writes meta last. That meta row's timestamp, etag, last-modified and hash drive the next run's
 * decisions.
 */
package app.channels

import android.content.Context
import android.os.CancellationSignal
import android.util.Log
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.data.entity.ChannelDaoHolder
import app.data.entity.ChannelEntity
import app.data.entity.ProfileDeleteTask
import app.data.entity.ChannelListQuery
import app.data.entity.EpgDaoHolder
import app.data.entity.EpgMetaRecord
import app.data.entity.EpgProgramEntity
import app.data.entity.DaoWriteTask
import app.data.entity.MetaDaoHolder
import app.data.entity.ProgramPruneCallable
import loader.EpgDownloadTask
import loader.EpgParser
import com.player.janky.data.model.ConnectionProfile
import java.io.File
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class EpgIngester(
    private val appContext: Context,
    private val channelDaos: ChannelDaoHolder,
    private val epgDaos: EpgDaoHolder,
    private val metaDaos: MetaDaoHolder,
    private val parser: EpgParser,
) {

    /**
     * One Mutex per profile name, created on first use by getOrPut and never removed, so every
     * later refresh of that name waits on the same lock.
     */
    private val refreshMutexes = ConcurrentHashMap<String, Mutex>()

    /**
     * Trims, lowercases and keeps only letters and digits, so "  BBC One-HD " becomes "bbconehd".
     */
    fun normalizeName(name: String): String = name
        .trim()
        .lowercase()
        .filter { it.isLetterOrDigit() }

    /**
     * Links this profile's channels that have a blank epgChannelId to a guide id whose normalized
     * display name equals the channel's normalized name.
     */
    suspend fun linkChannelEpgIds(profileName: String, nameToXmltvId: HashMap<String, String>) {
        if (nameToXmltvId.isEmpty()) return
        val normalizedIndex = HashMap<String, String>(nameToXmltvId.size)
        // Keys are used as guide ids and values as display names. When two ids normalize to the
        // same name, putIfAbsent keeps whichever HashMap iteration reaches first.
        for ((xmltvId, displayName) in nameToXmltvId) {
            val key = normalizeName(displayName)
            // Names with no letters or digits normalize to "", which is skipped so such names
            // never match each other.
            if (key.isNotEmpty()) normalizedIndex.putIfAbsent(key, xmltvId)
        }
        val query = RoomSQLiteQuery.acquire("SELECT * FROM channels WHERE profileName = ?", 1)
        query.bindString(1, profileName)
        @Suppress("UNCHECKED_CAST")
        val channels = CoroutinesRoom.execute(
            channelDaos.database,
            false,
            CancellationSignal(),
            ChannelListQuery(channelDaos, query, 2)
        ) as List<ChannelEntity>
        for (channel in channels) {
            // Channels that already have a guide id are never relinked.
            if (!channel.epgChannelId.isBlank()) continue
            val xmltvId = normalizedIndex[normalizeName(channel.name)] ?: continue
            // The write runs with its second argument true, unlike the read above.
            CoroutinesRoom.execute(channelDaos.database, true, ProfileDeleteTask(channelDaos, xmltvId, profileName, channel.id))
        }
    }

    suspend fun refreshEpg(profile: ConnectionProfile) {
        val key = profile.name
        // Calls for the same profile name queue on this lock. Calls for different names can run at
        // the same time.
        val mutex = refreshMutexes.getOrPut(key) { Mutex() }
        mutex.withLock {
            runRefresh(profile)
        }
    }

    suspend fun runRefresh(profile: ConnectionProfile) {
        val refreshStart = System.currentTimeMillis()

        val xmltvUrl = when (profile) {
            is ConnectionProfile.M3u -> profile.epgUrl
            is ConnectionProfile.Xtream -> {
                val base = profile.serverUrl.trimEnd('/')
                "$base/xmltv.php?username=${profile.username}&password=${profile.password}"
            }
        }
        // A blank URL returns before any meta write, so lastEpgRefreshAt stays unchanged.
        if (xmltvUrl.isBlank()) return
        Log.i("IngestTiming", "EPG[${profile.name}] refresh START")

        val profileName = profile.name

        val metaQuery = RoomSQLiteQuery.acquire("SELECT * FROM profile_meta WHERE profileName = ? LIMIT 1", 1)
        metaQuery.bindString(1, profileName)
        val meta = CoroutinesRoom.execute(
            metaDaos.database,
            false,
            CancellationSignal(),
            DaoWriteTask(metaDaos, metaQuery, 6)
        ) as EpgMetaRecord?
        val elapsedSinceLastRefresh = System.currentTimeMillis() - (meta?.lastEpgRefreshAt ?: 0L)
        // Without a meta row, lastEpgRefreshAt counts as 0, so the elapsed time is huge and the
        // refresh goes ahead. A refresh 3 minutes ago gives 180000 ms, below 300000, and is
        // skipped.
        if (elapsedSinceLastRefresh < TimeUnit.MINUTES.toMillis(5)) {
            Log.i("IngestTiming", "EPG[${profile.name}] skipped — last refresh was ${elapsedSinceLastRefresh}ms ago")
            return
        }

        // The cache file is named by profile name, so each run overwrites the previous download
        // for that profile.
        val xmlFile = File(appContext.cacheDir, "epg_${profile.name}.xml")
        val dlStart = System.currentTimeMillis()
        // The stored etag and last-modified are passed to the download, which can then report
        // notModified.
        val download = withContext(
            Dispatchers.IO,
            { EpgDownloadTask(xmltvUrl, parser, meta?.etag, meta?.lastModified, xmlFile).run() }
        )
        val dlElapsed = System.currentTimeMillis() - dlStart
        Log.i("IngestTiming", "EPG[$profileName] download: ${dlElapsed}ms, notModified=${download.notModified}, fileBytes=${if (download.file.exists()) download.file.length() else 0}")

        if (download.notModified) {
            // Nothing new on the server: keep the stored hash, only refresh the timestamps and validators.
            CoroutinesRoom.execute(
                metaDaos.database,
                true,
                DaoWriteTask(
                    metaDaos,
                    (meta ?: EpgMetaRecord(profileName)).copy(
                        lastEpgRefreshAt = System.currentTimeMillis(),
                        etag = download.etag,
                        lastModified = download.lastModified,
                        contentHash = meta?.contentHash,
                    ),
                    5
                )
            )
            Log.i("IngestTiming", "EPG[${profile.name}] TOTAL: ${System.currentTimeMillis() - refreshStart}ms")
            return
        }

        // One fixed instant anchors the parse window, the prune cutoff and the stored
        // lastEpgRefreshAt in the hash-match branch.
        val checkTime = System.currentTimeMillis()
        val hashStart = System.currentTimeMillis()
        val refreshedHash = withContext(Dispatchers.IO) { FileHashTask(download.file).computeHash() }
        val hashTime = System.currentTimeMillis() - hashStart
        // The parse is skipped only when both hashes exist and are equal, so a first run or a null
        // hash always leads to a full parse. In this branch, missing response validators fall back
        // to the stored ones.
        if (refreshedHash != null && meta != null && refreshedHash == meta.contentHash) {
            Log.i("IngestTiming", "EPG[${profile.name}] file unchanged (hash=$hashTime ms), skipping parse+upsert")
            CoroutinesRoom.execute(
                metaDaos.database,
                true,
                DaoWriteTask(
                    metaDaos,
                    meta.copy(
                        lastEpgRefreshAt = checkTime,
                        etag = download.etag ?: meta.etag,
                        lastModified = download.lastModified ?: meta.lastModified,
                    ),
                    5
                )
            )
            Log.i("IngestTiming", "EPG[${profile.name}] TOTAL: ${System.currentTimeMillis() - refreshStart}ms")
            return
        }

        Log.i("IngestTiming", "EPG[${profile.name}] hash: ${hashTime}ms")

        // Distinct, non-empty guide ids already linked to this profile's channels.
        val idsQuery = RoomSQLiteQuery.acquire("SELECT DISTINCT epgChannelId FROM channels WHERE profileName = ? AND epgChannelId != ''", 1)
        idsQuery.bindString(1, profileName)
        @Suppress("UNCHECKED_CAST")
        val ownedXmltvIds = CoroutinesRoom.execute(
            channelDaos.database,
            false,
            CancellationSignal(),
            ChannelListQuery(channelDaos, idsQuery, 1)
        ) as List<String>
        val ownedSet = ownedXmltvIds.toSet()
        val parseStart = System.currentTimeMillis()
        // Programs are kept from 6 hours before the check up to 8 days after it.
        val windowStart = checkTime - TimeUnit.HOURS.toMillis(6)
        val windowEnd = TimeUnit.DAYS.toMillis(8) + checkTime
        // An empty id set is passed to the parser as null.
        val filterSet = ownedSet.takeIf { it.isNotEmpty() }
        val parsed = withContext(
            Dispatchers.IO,
            { download.file.inputStream().buffered().use { parser.parse(it, windowStart, windowEnd, filterSet) } }
        )
        val parseTime = System.currentTimeMillis() - parseStart
        val totalPrograms = parsed.programsByChannel.values.sumOf { it.size }
        Log.i("IngestTiming", "EPG[$profileName] parse: ${parseTime}ms, channels=${parsed.channelNames.size}, programs=${totalPrograms}")

        val fresh = parsed.programsByChannel
        val nameToXmltvId = parsed.channelNames

        val pruneStart = System.currentTimeMillis()
        // The prune receives only a cutoff one day before checkTime, and no profile name.
        val pruned = CoroutinesRoom.execute(
            epgDaos.database,
            true,
            ProgramPruneCallable(epgDaos, checkTime - TimeUnit.DAYS.toMillis(1))
        )
        Log.i("IngestTiming", "EPG[$profileName] prune: ${System.currentTimeMillis() - pruneStart}ms, removed=${pruned}")

        val linear = fresh.values.flatten()
        val rows = linear.map { program ->
            EpgProgramEntity(
                program.channelId,
                program.startTimeMs,
                program.endTimeMs,
                program.title,
                program.description,
            )
        }
        // Holds only channel ids that received at least one row in the window. A channel whose
        // stored programmes all fall outside the window keeps them.
        val channelsWithFreshEpg = rows.mapTo(HashSet<String>()) { row ->
            row.channelId
        }
        val upsertStart = System.currentTimeMillis()
        epgDaos.replaceForChannels(channelsWithFreshEpg, rows)
        val upsertTime = System.currentTimeMillis() - upsertStart
        // The chunk count is a ceiling division by 500: 1200 rows log 3 chunks.
        Log.i("IngestTiming", "EPG[$profileName] upsert: ${upsertTime}ms, rows=${rows.size}, chunks=${(rows.size + 499) / 500}, deletedChannels=${channelsWithFreshEpg.size}")

        val backfillStart = System.currentTimeMillis()
        // Runs after the upsert, using the channel names from this parse.
        linkChannelEpgIds(profileName, nameToXmltvId)
        Log.i("IngestTiming", "EPG[$profileName] backfill: ${System.currentTimeMillis() - backfillStart}ms")

        // The file is hashed again and stored, so the next run with an identical file takes the
        // hash-match branch.
        val updatedHash = withContext(Dispatchers.IO) { FileHashTask(download.file).computeHash() }
        // If any earlier step throws, this write never happens, so lastEpgRefreshAt stays old and
        // the next call is not throttled.
        CoroutinesRoom.execute(
            metaDaos.database,
            true,
            DaoWriteTask(
                metaDaos,
                (meta ?: EpgMetaRecord(profileName)).copy(
                    lastEpgRefreshAt = System.currentTimeMillis(),
                    etag = download.etag,
                    lastModified = download.lastModified,
                    contentHash = updatedHash,
                ),
                5
            )
        )
        Log.i("IngestTiming", "EPG[${profile.name}] TOTAL: ${System.currentTimeMillis() - refreshStart}ms")
    }

    private companion object
}
