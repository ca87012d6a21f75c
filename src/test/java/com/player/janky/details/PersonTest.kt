/*
 * Opens a movie's info screen from the stub catalogue, clicks a cast member, and follows the
 * pushed person route. It checks the filmography cards on that page and that a card opens the
 * title's info screen. A state-backed back stack drives the content: `routeEntry` always renders
 * the last entry, and its fifth callback pushes new routes.
 */
package com.player.janky.details

import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation3.runtime.NavKey
import app.di.MainComponent
import app.main.routeEntry
import app.stream.MediaType
import com.player.janky.MainActivity
import com.player.janky.ui.nav.Route
import com.player.janky.vod.saveServiceWithCatalogue
import dagger.hilt.EntryPoints
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServers

/** Person page (issue 16): a cast member's titles that are in the catalogue, on a TV-sized screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class PersonTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Waits up to 20 s for an exact text to be shown.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aCastMembersPageListsTheirCatalogueTitlesByRatingAndOpensOne() {
        StubServers.start().use { stubs ->
            val component = EntryPoints.get(rule.activity.application, MainComponent::class.java)
            // The catalogue is saved before any screen loads, so the person page can match titles
            // against it.
            runBlocking { saveServiceWithCatalogue(rule.activity, component, stubs.iptvUrl, MediaType.MOVIE) }

            // From a movie's info screen, the cast row pushes the person's route.
            val backStack = mutableStateListOf<NavKey>(Route.MediaInfo("2003", "MOVIE"))
            // The back stack is a snapshot state list, so a push recomposes this content onto the
            // new route.
            rule.activity.setContent {
                MaterialTheme(colorScheme = darkColorScheme()) {
                    routeEntry(backStack.last(), {}, {}, {}, { backStack += it }).Content()
                }
            }
            waitForText("Ava Stone")
            rule.onNodeWithText("Ava Stone").performClick()
            rule.waitForIdle()
            // The cast entry pushes the person's TMDB id, 7001.
            assertEquals(Route.Person(7001), backStack.last())

            // Ava Stone played in three films; two are in the catalogue (by TMDB id), listed by
            // rating: Paper Lanterns (8.1), then The Stub Heist (7.4), each with her role.
            waitForText("Filmography")
            rule.onNodeWithText("Ava Stone is an English actress known for heist films and railway dramas.").assertExists()
            // Each clickable node's merged texts become one list; every clickable node on the page
            // counts, so any extra clickable would break the comparison.
            val cards = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
                .map { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
            // The list equality checks both which cards show and their order.
            assertEquals(
                listOf(listOf("Paper Lanterns [4K]", "Grace"), listOf("EN | The Stub Heist (2019) 1080p", "Mara Quinn")),
                cards,
            )

            // Choosing one opens its info screen.
            rule.onNodeWithText("EN | The Stub Heist (2019) 1080p").performClick()
            rule.waitForIdle()
            // The card pushes the catalogue's id "2001", not a TMDB id.
            assertEquals(Route.MediaInfo("2001", "MOVIE"), backStack.last())
        }
    }
}
