package com.player.janky.sources

import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import app.channels.CatalogIngestor
import app.channels.SecretsRepository
import app.channels.secretsStore
import app.di.MainComponent
import app.main.routeEntry
import app.stream.MediaType
import com.player.janky.MainActivity
import com.player.janky.data.model.ConnectionProfile
import com.player.janky.ui.nav.Route
import com.player.janky.vod.saveService
import dagger.hilt.EntryPoints
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServers

/**
 * The sources of a movie (issue 17), Route.SourceSelect as the route table shows it (no screen
 * pushes the route yet), on a saved Xtream service whose movies are in the catalogue.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class SourceSelectTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val opened = mutableListOf<Route>()

    private fun waitForText(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Saves the service, the TMDB key, Zilean's address and [realDebridKey] only, then shows The Stub Heist's sources. */
    private fun showSources(stubs: StubServers, realDebridKey: String) {
        val component = EntryPoints.get(rule.activity.application, MainComponent::class.java)
        val service = ConnectionProfile.Xtream("Stub TV", stubs.iptvUrl, "demo", "demo123")
        runBlocking {
            saveService(component, service)
            rule.activity.secretsStore.edit {
                it[SecretsRepository.tmdbApiKeyPref] = "stub-tmdb-key"
                it[SecretsRepository.zileanBaseUrlPref] = stubs.zileanUrl
                it[SecretsRepository.realDebridKeyPref] = realDebridKey
                // No TorBox key, whatever an earlier test in this process saved.
                it[SecretsRepository.torboxKeyPref] = ""
            }
            (component.catalogRepository.get() as CatalogIngestor).refreshIfStale(service, MediaType.MOVIE)
        }
        rule.activity.setContent {
            MaterialTheme(colorScheme = darkColorScheme()) {
                routeEntry(Route.SourceSelect("2001", "MOVIE"), {}, {}, {}, { opened += it }).Content()
            }
        }
    }

    @Test
    fun aMovieListsItsSourcesWithCacheMarksAndPlaysAResolvedOne() = StubServers.start().use { stubs ->
        showSources(stubs, "stub-rd-token")
        // The direct stream, then Torrentio's and Zilean's torrents once each; two are cached on Real-Debrid.
        waitForText("The Stub Heist (2019) 720p WEB-DL x264 AAC")
        rule.onNodeWithText("Direct · mkv").assertExists()
        rule.onNodeWithText("⚡ RealDebrid · The.Stub.Heist.2019.2160p.UHD.BluRay.REMUX.HDR.HEVC.Atmos-GRP").assertExists()
        // The most seeded torrent comes first: 410, 120, then 35 seeders.
        val tops = listOf("The Stub Heist (2019) 720p WEB-DL x264 AAC", "⚡ RealDebrid · The.Stub.Heist.2019.1080p.BluRay.x264.DTS-GRP",
            "⚡ RealDebrid · The.Stub.Heist.2019.2160p.UHD.BluRay.REMUX.HDR.HEVC.Atmos-GRP").map { rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertEquals(tops.sorted(), tops)
        rule.onNodeWithText("⚡ RealDebrid · The.Stub.Heist.2019.1080p.BluRay.x264.DTS-GRP").performClick()

        // The navigation runs in the screen's effect, which needs the UI thread to be idle.
        rule.waitUntil(20_000) { rule.waitForIdle(); opened.isNotEmpty() }
        val url = (opened.single() as Route.Player).url
        assertTrue(url, url.startsWith("${stubs.iptvUrl}/dl/") && url.endsWith("/The.Stub.Heist.2019.1080p.BluRay.x264.DTS-GRP.mkv"))
    }

    @Test
    fun withNoDebridKeyPickingASourceShowsTheError() = StubServers.start().use { stubs ->
        showSources(stubs, "")
        waitForText("The.Stub.Heist.2019.1080p.BluRay.x264.DTS-GRP")
        rule.onNodeWithText("The.Stub.Heist.2019.1080p.BluRay.x264.DTS-GRP").performClick()
        waitForText("No debrid provider configured")
        assertEquals(emptyList<Route>(), opened)
    }
}
