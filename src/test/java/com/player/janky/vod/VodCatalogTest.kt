package com.player.janky.vod

import android.content.Context
import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.viewModelScope
import app.channels.CatalogIngestor
import app.channels.ProfileRepository
import app.channels.SecretsRepository
import app.channels.secretsStore
import app.data.entity.VodEntity
import app.di.MainComponent
import app.di.ServiceProvider
import app.stream.MediaType
import app.vod.playlist.FocusedItemDetailsJob
import app.vod.playlist.VodViewModel
import com.player.janky.data.db.JankyDatabase
import com.player.janky.data.model.ConnectionProfile
import dagger.hilt.EntryPoints
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServers
import java.time.Duration

/** Movies and series (issue 13): the catalogue refresh into the store and the browse view model. */
@RunWith(RobolectricTestRunner::class)
class VodCatalogTest {
    private val app = RuntimeEnvironment.getApplication()
    private val component = EntryPoints.get(app, MainComponent::class.java)
    private val catalog = component.catalogRepository.get() as CatalogIngestor
    private val database = component.jankyDatabase.get() as JankyDatabase

    private fun service(stubs: StubServers) = ConnectionProfile.Xtream("Stub TV", stubs.iptvUrl, "demo", "demo123")

    @Test
    fun refreshingAServicesMoviesFillsTheStoreAndPrunesRemovedOnes() = runBlocking {
        StubServers.start().use { stubs ->
            // A movie the service no longer lists, left from an earlier refresh.
            database.vodDao().upsertAll(
                listOf(VodEntity("1999", "Gone", "", "", "10", MediaType.MOVIE, "Stub TV", "", "", "", "mp4"))
            )

            catalog.refreshIfStale(service(stubs), MediaType.MOVIE)

            val movies = database.vodDao().getItems("Stub TV", MediaType.MOVIE)
            assertEquals(listOf("2001", "2002", "2003"), movies.map { it.id }.sorted())
            val heist = movies.first { it.id == "2001" }
            assertEquals("900001", heist.tmdbId)
            assertEquals("/heist-bg.jpg", heist.backdropUrl)
            assertEquals("mkv", heist.containerExt)
            assertEquals("10", heist.categoryId)
            // Series are a separate refresh.
            assertTrue(database.vodDao().getItems("Stub TV", MediaType.SERIES).isEmpty())
        }
    }

    @Test
    fun browseViewModelListsACategorysItemsAndTheFocusedItemsDetails() {
        StubServers.start().use { stubs ->
            runBlocking { saveServiceWithCatalogue(app, component, stubs.iptvUrl, MediaType.MOVIE) }
            val viewModel = ServiceProvider(component, 18, 1).get() as VodViewModel
            viewModel.vodType.value = MediaType.MOVIE
            viewModel.viewModelScope.launch { FocusedItemDetailsJob(viewModel).run() }

            awaitMain { viewModel.uiState.value.items.size == 3 }
            assertEquals(listOf("Action & Crime", "Drama"), viewModel.uiState.value.categories)

            viewModel.selectCategory("Action & Crime")
            awaitMain { viewModel.uiState.value.items.size == 2 }
            val state = viewModel.uiState.value
            assertEquals("Action & Crime", state.selectedCategory)
            assertEquals(listOf("EN | Night Harbor (2021)", "EN | The Stub Heist (2019) 1080p"), state.items.map { it.name })

            // Night Harbor has no TMDB id in the catalogue: it is found by its cleaned title and
            // year (the 2021 film, not the 1988 one of the same name).
            viewModel.setFocusedItem(state.items.first())
            awaitMain { viewModel.rightPaneFlow.value != null }
            val pane = viewModel.rightPaneFlow.value!!
            assertEquals("2002", pane.item.id)
            val details = pane.details!!
            assertEquals("Night Harbor", details.title)
            assertEquals("2021", details.year)
            assertEquals(104, details.runtimeMinutes)
            assertEquals(listOf("Mystery"), details.genres)
            assertTrue(details.cast.isNotEmpty())
            assertEquals("tt9000002", details.imdbId)
            // The app has no OMDb key, so OMDb refuses and its fields stay empty.
            assertEquals("", details.directorName)
        }
    }

    /** Runs the main looper (advancing its clock) until [done] holds, for at most 20 s. */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}

/** Saves [profile] as the one, active service, as the sign-in form does. */
suspend fun saveService(component: MainComponent, profile: ConnectionProfile) {
    val profiles = component.profileRepository.get() as ProfileRepository
    val json = component.jsonProvider.get() as Json
    profiles.profileStore.edit { prefs ->
        profiles.saveProfileOrder(prefs, arrayListOf(profile.name))
        prefs[ProfileRepository.profileKey(profile.name)] = json.encodeToString(ConnectionProfile.serializer(), profile)
        profiles.saveActiveProfile(prefs, setOf(profile.name), listOf(profile.name))
    }
}

/**
 * Saves the stand-in Xtream service at [iptvUrl] with the stand-in TMDB key and fetches its [type]
 * catalogue, as the refresh worker does for a service with that type switched on.
 */
suspend fun saveServiceWithCatalogue(context: Context, component: MainComponent, iptvUrl: String, type: MediaType) {
    val service = ConnectionProfile.Xtream("Stub TV", iptvUrl, "demo", "demo123")
    saveService(component, service)
    context.secretsStore.edit { it[SecretsRepository.tmdbApiKeyPref] = "stub-tmdb-key" }
    (component.catalogRepository.get() as CatalogIngestor).refreshIfStale(service, type)
}
