/*
 * Covers the search screen in three tests. The first fills the stores for a stub service, types a
 * query, submits it and opens results through the UI. The second drives the search view model
 * directly, with the main looper stepped by `awaitMain`, to check the history rules and that
 * clearing it keeps the region. The third picks a region in the settings screen and reads it back
 * from RegionStore. `show` renders any route and records the routes it pushes.
 */
package com.player.janky.search

import android.os.Looper
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation3.runtime.NavKey
import app.channels.CatalogIngestor
import app.channels.ChannelRepository
import app.channels.RegionStore
import app.di.MainComponent
import app.di.ServiceProvider
import app.history.ui.SearchViewModel
import app.main.routeEntry
import app.main.selectTab
import app.menu.NavTab
import app.stream.MediaType
import com.player.janky.GuideFixture
import com.player.janky.MainActivity
import com.player.janky.data.model.ConnectionProfile
import com.player.janky.ui.nav.Route
import com.player.janky.vod.saveService
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StubServers
import java.time.Duration

/** Search (issue 19): the Search tab, its history and the region of the search settings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class SearchTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so the entry point is looked up on each use, from the activity's application.
     */
    private val component get() = EntryPoints.get(rule.activity.application, MainComponent::class.java)

    private fun waitForText(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * By default the pushed routes go to a throwaway list.
     */
    private fun show(route: Route, opened: MutableList<Route> = mutableListOf()) {
        rule.activity.setContent {
            MaterialTheme(colorScheme = darkColorScheme()) {
                routeEntry(route, {}, {}, {}, { opened += it }).Content()
            }
        }
    }

    @Test
    fun typingAQueryShowsTheMatchingChannelsMoviesAndSeriesAndPickingOneOpensIt() {
        StubServers.start().use { stubs ->
            val service = ConnectionProfile.Xtream("Stub TV", stubs.iptvUrl, "demo", "demo123")
            runBlocking {
                saveService(component, service)
                // What the refresh workers store for the service: its channels, movies and series.
                (component.channelRepository.get() as ChannelRepository).refreshProfile(service)
                val catalog = component.catalogRepository.get() as CatalogIngestor
                catalog.refreshIfStale(service, MediaType.MOVIE)
                catalog.refreshIfStale(service, MediaType.SERIES)
            }

            // The menu's Search tab pushes its route; the route table shows its screen.
            val backStack = mutableListOf<NavKey>(Route.Profile)
            // `selectTab` pushes the search route onto the back stack; `show` renders whatever
            // ends up last.
            selectTab(NavTab.SEARCH, Route.Profile, backStack)
            val opened = mutableListOf<Route>()
            show(backStack.last() as Route, opened)

            // `onNode` needs exactly one text field; "stub" is typed into it.
            rule.onNode(hasSetTextAction()).performTextInput("stub")
            waitForText("Stub News 24")
            waitForText("EN | The Stub Heist (2019) 1080p")
            waitForText("Stub Station")
            // This is checked at once, after the results above have shown; the non-matching
            // channel must not be listed.
            rule.onNodeWithText("Harbor Business").assertDoesNotExist()

            // The keyboard's Search key (Enter on a remote) saves the query and hides the side panel.
            GuideFixture.press(rule, KeyEvent.KEYCODE_ENTER)
            // The search field is gone after Enter.
            rule.onNode(hasSetTextAction()).assertDoesNotExist()
            rule.onNodeWithText("History").performClick()
            waitForText("Recent searches")
            // The panel's heading (the query) and the history entry.
            rule.onAllNodesWithText("stub").assertCountEquals(2)

            rule.onNodeWithText("Stub Station").performClick()
            rule.onNodeWithText("Stub News 24").performClick()
            rule.waitForIdle()
            // Routes are recorded in click order; the live channel's Player route is built with
            // the URL alone.
            assertEquals(
                listOf(Route.MediaDetail("3001", "SERIES"), Route.Player("${stubs.iptvUrl}/live/demo/demo123/101.ts")),
                opened,
            )
        }
    }

    @Test
    fun historyKeepsSubmittedQueriesNewestFirstOnceEachAndClearsThemButNotTheRegion() {
        // The view model is obtained without showing any screen.
        val viewModel = ServiceProvider(component, 40, 1).get() as SearchViewModel
        val store = component.regionStore.get() as RegionStore
        runBlocking { store.setRegion("UK") }

        viewModel.saveToHistory("news")
        viewModel.saveToHistory("harbor")
        viewModel.saveToHistory("news ")
        viewModel.saveToHistory(" ")
        // Trace: "news" and then "harbor" give [harbor, news]; "news " is trimmed to "news", which
        // moves to the front, giving [news, harbor]; " " is blank and is dropped.
        awaitMain { viewModel.history.value == listOf("news", "harbor") }

        viewModel.clearHistory()
        awaitMain { viewModel.history.value.isEmpty() }
        // The region set before the history calls is still "UK" after clearing.
        assertEquals("UK", runBlocking { store.regionFlow.first() })
    }

    @Test
    fun theRegionPickedInSearchSettingsIsSavedAndReadBack() {
        show(Route.SearchSettings)
        waitForText("Region: Global")

        rule.onNodeWithText("Region: Global").performClick()
        rule.onNodeWithText("UK").performClick()
        waitForText("Region: UK")

        // A new RegionStore over the activity must read the region the screen saved.
        assertEquals("UK", runBlocking { RegionStore(rule.activity).regionFlow.first() })
    }

    /** Runs the main looper until [done] holds, for at most 20 s. */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            // The deadline is checked before each step, so a condition that never holds fails with
            // "timed out" after about 20 s.
            check(System.currentTimeMillis() < end) { "timed out" }
            // This advances the paused main looper by 100 ms and runs the tasks that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The real-time sleep lets work on other threads move on between looper steps.
            Thread.sleep(20)
        }
    }
}
