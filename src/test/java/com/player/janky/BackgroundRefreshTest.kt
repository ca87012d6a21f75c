package com.player.janky

import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.channels.ChannelRepository
import app.channels.ProfileRepository
import app.stream.MediaType
import com.player.janky.data.db.EpgDatabase
import com.player.janky.data.db.JankyDatabase
import com.player.janky.data.model.ConnectionProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import loader.EpgParser
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import refresh.WorkScheduler
import stubs.StubServers
import java.time.Instant

/** Background refresh: the works a new service gets, and the guide work against the IPTV stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackgroundRefreshTest {
    private val app = ApplicationProvider.getApplicationContext<JankyApp>()
    private val component get() = app.component
    private val scheduler get() = component.workScheduler.get() as WorkScheduler
    private val channels get() = (component.jankyDatabase.get() as JankyDatabase).channelDao()
    private val meta get() = (component.jankyDatabase.get() as JankyDatabase).profileDao()
    private val epgDb get() = component.epgDatabase.get() as EpgDatabase

    @Before
    fun startWorkManager() {
        // The app's own worker factory, with work run on the calling thread.
        val config = Configuration.Builder().setWorkerFactory(component.workerFactory()).setExecutor(SynchronousExecutor()).build()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, config)
    }

    /** Saves [profile] and pulls its channels as the sign-in form does before it schedules the refresh. */
    private fun addService(profile: ConnectionProfile) = runBlocking {
        val profiles = component.profileRepository.get() as ProfileRepository
        profiles.profileStore.updateData { prefs ->
            prefs.toMutablePreferences().apply {
                this[ProfileRepository.profileKey(profile.name)] = Json.encodeToString(ConnectionProfile.serializer(), profile)
            }
        }
        (component.channelRepository.get() as ChannelRepository).refreshProfile(profile)
    }

    /** Lets the unique work [name] run (its network constraint met) and returns its end state. */
    private fun runWork(name: String): WorkInfo.State {
        val workManager = scheduler.workManager
        val id = workManager.getWorkInfosForUniqueWork(name).get().single().id
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(id)
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            val state = workManager.getWorkInfoById(id).get()!!.state
            if (state.isFinished) return state
            Thread.sleep(50)
        }
        return workManager.getWorkInfoById(id).get()!!.state
    }

    private fun programmeCount(): Int = runBlocking(Dispatchers.IO) {
        epgDb.query("SELECT COUNT(*) FROM epg_programs", null).use { it.moveToFirst(); it.getInt(0) }
    }

    @Test
    fun addingAServiceSchedulesItsRefreshAndTheGuideWorkFillsTheProgrammes() = StubServers.start().use { stubs ->
        val profile = ConnectionProfile.Xtream("Stub TV", stubs.iptvUrl, "demo", "demo123")
        addService(profile)
        scheduler.scheduleSync(profile.name, wantMovies = true, wantSeries = false)
        scheduler.schedulePeriodic(profile.name, wantMovies = true, wantSeries = false)

        val workManager = scheduler.workManager
        for (name in listOf("refresh_all_once_Stub TV", "refresh_epg_periodic_Stub TV", "refresh_vod_periodic_Stub TV_MOVIE")) {
            assertEquals(name, WorkInfo.State.ENQUEUED, workManager.getWorkInfosForUniqueWork(name).get().single().state)
        }
        assertTrue(workManager.getWorkInfosForUniqueWork("refresh_vod_periodic_Stub TV_SERIES").get().isEmpty())

        assertEquals(WorkInfo.State.SUCCEEDED, runWork("refresh_all_once_Stub TV"))
        val rows = runBlocking { channels.getByProfile(profile.name) }.associate { it.name to it.epgChannelId }
        // The channel listed without a guide id is linked to the guide's channel of the same name.
        assertEquals("arena2.uk", rows["Arena Sports 2"])
        val guided = runBlocking(Dispatchers.IO) {
            epgDb.query("SELECT DISTINCT channelId FROM epg_programs", null).use { c ->
                buildSet { while (c.moveToNext()) add(c.getString(0)) }
            }
        }
        assertEquals(setOf("stubnews24.us", "harborbiz.us", "arena1.uk", "toontown.us"), guided)
        // Movies were switched on and series off.
        val vod = (component.jankyDatabase.get() as JankyDatabase).vodDao()
        assertTrue(runBlocking { vod.getItems(profile.name, MediaType.MOVIE) }.isNotEmpty())
        assertTrue(runBlocking { vod.getItems(profile.name, MediaType.SERIES) }.isEmpty())
    }

    @Test
    fun anUnchangedGuideIsNotParsedAgain() = StubServers.start().use { stubs ->
        val profile = ConnectionProfile.Xtream("Stub TV", stubs.iptvUrl, "demo", "demo123")
        addService(profile)
        scheduler.refreshEpg(profile.name)
        assertEquals(WorkInfo.State.SUCCEEDED, runWork("refresh_epg_once_Stub TV"))
        val first = runBlocking { meta.getMeta(profile.name) }!!
        assertTrue(programmeCount() > 0)

        // Guide rows removed behind the app's back come back only if the guide is parsed again.
        runBlocking(Dispatchers.IO) { epgDb.clearAllTables() }
        // Past the five-minute pause: the server answers 304 to the stored validators.
        runBlocking { meta.upsert(first.copy(lastEpgRefreshAt = 0L)) }
        scheduler.refreshEpg(profile.name)
        assertEquals(WorkInfo.State.SUCCEEDED, runWork("refresh_epg_once_Stub TV"))
        // Without validators the same file comes again: its hash matches the stored one.
        runBlocking { meta.upsert(first.copy(lastEpgRefreshAt = 0L, etag = null, lastModified = null)) }
        scheduler.refreshEpg(profile.name)
        assertEquals(WorkInfo.State.SUCCEEDED, runWork("refresh_epg_once_Stub TV"))

        assertEquals(0, programmeCount())
        val last = runBlocking { meta.getMeta(profile.name) }!!
        assertEquals(first.contentHash, last.contentHash)
        assertEquals(first.etag, last.etag)
        assertTrue(last.lastEpgRefreshAt > 0L)
    }

    /** A programme time without seconds, with its offset after a space, is read, not dropped. */
    @Test
    fun xmltvTimesWithoutSecondsKeepTheirOffset() {
        assertEquals(Instant.parse("2026-12-18T18:30:00Z").toEpochMilli(), EpgParser(OkHttpClient()).parseXmltvTime("202612181930 +0100"))
    }
}
