/*
 * Builds each database in memory and runs the DAO calls the refresh jobs use. Reads and flows are
 * checked after each write, and each database's schema is validated before it closes. The first
 * test covers channels (replace and search), the category flow's re-emission, VOD upsert and
 * delete, and profile meta. The second covers storing, pruning and a time-window query on
 * programmes, the last built by hand. `@Config` runs with a plain Application instead of the app's
 * own.
 */
package com.player.janky.data.db

import androidx.room.CoroutinesRoom
import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import app.data.entity.ChannelCategoryEntity
import app.data.entity.ChannelEntity
import app.data.entity.EpgMetaRecord
import app.data.entity.EpgProgramEntity
import app.data.entity.ProgramListQuery
import app.data.entity.ProgramPruneCallable
import app.data.entity.VodEntity
import app.stream.MediaType
import dao.SchemaCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Opens both databases in memory through their _Impl classes and round-trips the DAOs the refresh jobs use. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DatabaseRoundTripTest {

    /**
     * The id is also passed through `toInt()` as a number, so ids here must be numeric or this
     * throws.
     */
    private fun channel(id: String, name: String) =
        ChannelEntity(id, name, "", "http://host/live/u/p/$id.ts", "7", "News", "", id.toInt(), "svc")

    @Test
    fun jankyDatabaseReplacesAProfilesChannelsAndCategories() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), JankyDatabase::class.java).build()
        try {
            val channels = db.channelDao()
            // The second `replaceAll` for "svc" drops "Old", so a replace swaps the whole
            // profile's list rather than merging.
            channels.replaceAll("svc", listOf(channel("1", "Old")))
            channels.replaceAll("svc", listOf(channel("2", "BBC One"), channel("3", "CNN")))
            assertEquals(listOf("BBC One", "CNN"), channels.getByProfile("svc").map { it.name })
            // "cn" matches "CNN" but not "BBC One", so the search ignores case; 10 is the row
            // limit.
            assertEquals(listOf("CNN"), channels.searchByProfile("svc", "cn", 10).map { it.name })

            // The categories flow emits again after a replace, so the guide sees refreshed groups.
            val categories = db.categoryDao()
            categories.replaceAll("svc", listOf(ChannelCategoryEntity(2, "7", "News", "svc", false, 0)))
            // The unlimited buffer means `send` never suspends the collecting coroutine.
            val sizes = Channel<Int>(Channel.UNLIMITED)
            val watcher = launch(Dispatchers.Default) {
                categories.observeByProfile("svc").collect { sizes.send(it.size) }
            }
            // The first emission is the current content, one category; `withTimeout` makes a
            // missing emission fail after 5 s instead of hanging.
            assertEquals(1, withTimeout(5_000) { sizes.receive() })
            categories.replaceAll(
                "svc",
                listOf(ChannelCategoryEntity(2, "7", "News", "svc", false, 1), ChannelCategoryEntity(0, "8", "Kids", "svc", true, 0)),
            )
            // The replace with two rows must produce a second emission of size 2.
            assertEquals(2, withTimeout(5_000) { sizes.receive() })
            watcher.cancel()
            // Kids comes first although it is listed second.
            assertEquals(listOf("Kids", "News"), categories.observeByProfile("svc").first().map { it.name })

            val vod = db.vodDao()
            val movie = VodEntity("5", "Alien", "", "", "1", MediaType.MOVIE, "svc", "8", "", "348", "mkv")
            // The third item has id "5" like the movie but type SERIES; both survive, so rows are
            // told apart by id and type together.
            vod.upsertAll(listOf(movie, movie.copy(id = "6", name = "Heat"), movie.copy(type = MediaType.SERIES)))
            // This deletes only id "6" among "svc" movies; the series row with id "5" is
            // untouched.
            vod.deleteByIds("svc", MediaType.MOVIE, setOf("6"))
            assertEquals(listOf(movie), vod.getItems("svc", MediaType.MOVIE))
            assertEquals(setOf("5"), vod.getIdsByType("svc", MediaType.SERIES))

            val meta = db.profileDao()
            assertNull(meta.getMeta("svc"))
            // Only etag and channel refresh time are set; the read-back shows the other fields
            // come back as null, 0L and null.
            meta.upsert(EpgMetaRecord("svc", etag = "e1", lastChannelsRefreshAt = 42L))
            assertEquals(EpgMetaRecord("svc", "e1", null, 42L, 0L, null), meta.getMeta("svc"))
            // The database is cast to its implementation class because SchemaCallback takes that
            // type; the check runs after all the writes.
            assertTrue(SchemaCallback(db as JankyDatabase_Impl).onValidateSchema(db.openHelper.writableDatabase).isValid)
        } finally {
            db.close()
        }
    }

    @Test
    fun epgDatabaseStoresProgrammesAndAnswersAWindowQuery() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), EpgDatabase::class.java).build()
        try {
            val epg = db.epgProgramDao()
            epg.replaceForChannels(
                setOf("bbc"),
                listOf(
                    EpgProgramEntity("bbc", 0L, 100L, "Early", ""),
                    EpgProgramEntity("bbc", 100L, 200L, "Noon", "News"),
                    EpgProgramEntity("bbc", 200L, 300L, "Late", ""),
                ),
            )
            // Pruning at 150 removes one row: only "Early" ends (100) before 150; "Noon" ends at
            // 200 and stays. The `true` runs the call in a transaction.
            assertEquals(1, CoroutinesRoom.execute(db, true, ProgramPruneCallable(epg, 150L)))
            // The guide's window query: programmes of the ids that end after the start and begin before the end.
            val query = RoomSQLiteQuery.acquire(
                "SELECT * FROM epg_programs WHERE channelId IN (?) AND endTimeMs > ? AND startTimeMs < ? ORDER BY channelId, startTimeMs",
                3,
            )
            query.bindString(1, "bbc")
            query.bindLong(2, 150L)
            // For the window 150 to 250, "Noon" (100 to 200) and "Late" (200 to 300) both end
            // after 150 and start before 250.
            query.bindLong(3, 250L)
            // The flow watches `epg_programs`; `first()` takes its first result, ordered by
            // channel and then start time.
            val rows = CoroutinesRoom.createFlow(db, false, arrayOf("epg_programs"), ProgramListQuery(epg, query, 0)).first()
            assertEquals(
                listOf(EpgProgramEntity("bbc", 100L, 200L, "Noon", "News"), EpgProgramEntity("bbc", 200L, 300L, "Late", "")),
                rows,
            )
            assertTrue(SchemaCallback(db as EpgDatabase_Impl).onValidateSchema(db.openHelper.writableDatabase).isValid)
        } finally {
            db.close()
        }
    }
}
