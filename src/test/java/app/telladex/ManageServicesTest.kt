/*
 * Robolectric UI test of the Manage Services screen on its own. Two Xtream profiles are written
 * straight into the profile store with AddItemSuspend, then the activity's content is swapped for
 * just the TellaDex route, so no sign-in or navigation runs first. The test switches the active
 * service with "Use only" and deletes one through a confirmation, checking both the screen labels
 * and the repository's saved and active services.
 */
package app.telladex

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import app.channels.AddItemSuspend
import app.channels.ProfileRepository
import app.channels.profileStore
import app.main.routeEntry
import com.player.janky.JankyApp
import com.player.janky.MainActivity
import com.player.janky.data.model.ConnectionProfile
import com.player.janky.ui.nav.Route
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Manage Services (issue 11): the saved services are listed, switched and deleted. */
@RunWith(RobolectricTestRunner::class)
// A TV-sized screen, so each service's row of buttons fits.
@Config(qualifiers = "w1280dp-h720dp")
class ManageServicesTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /** Lets the app run (main looper, its clock and the background threads) until [condition] holds. */
    private fun waitFor(condition: () -> Boolean) {
        // Same polling as the other UI tests: up to 30 seconds, then a failure showing the root's
        // semantics tree.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { rule.onRoot().printToString() }
            rule.waitForIdle()
            // Moves the main looper's clock 100 ms per round so delayed main-thread work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    /**
     * Exact match on the whole text, so "Home" does not match "Home (active)".
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun listsSwitchesAndDeletesSavedServices() {
        val app = rule.activity.application as JankyApp
        val repo = app.component.profileRepository.get() as ProfileRepository
        // The store outlives each test in the same process, so it is cleared before seeding.
        runBlocking {
            app.profileStore.edit { it.clear() }
            for (name in listOf("Home", "Cabin")) {
                val profile = ConnectionProfile.Xtream(name, "http://127.0.0.1:25461", "demo", "demo123")
                // AddItemSuspend is handed to edit as its transform through an unchecked cast to
                // the function type edit expects.
                @Suppress("UNCHECKED_CAST")
                app.profileStore.edit(AddItemSuspend(repo, profile, null) as suspend (MutablePreferences) -> Unit)
            }
        }
        // Replaces the main content, so only this screen is composed and no navigation host
        // competes with it.
        rule.activity.setContent {
            MaterialTheme(colorScheme = darkColorScheme()) {
                // The four callbacks are empty lambdas; nothing in the test depends on them.
                routeEntry(Route.TellaDex, {}, {}, {}, {}).Content()
            }
        }
        // The first one added is the active one.
        waitFor { shown("Home (active)") && shown("Cabin") }

        // Switching to the second makes it the only active service.
        rule.onAllNodesWithText("Use only")[1].performClick()
        waitFor { shown("Cabin (active)") && shown("Home") }
        // activeServices yields a set of profile names; first() takes its current value.
        assertEquals(setOf("Cabin"), runBlocking { repo.activeServices.first() })

        // Deleting the first asks first, then removes it from the saved services.
        rule.onAllNodesWithText("Delete")[0].performClick()
        // Delete only opens a confirmation naming the service; nothing is removed before Confirm.
        waitFor { shown("Delete Home?") }
        rule.onNodeWithText("Confirm").performClick()
        // Exact match, so this waits for the bare "Home" label to vanish.
        waitFor { !shown("Home") }
        assertEquals(listOf("Cabin"), runBlocking { repo.loadProfiles() }.map { it.name })
        // Deleting the inactive service leaves Cabin active.
        rule.onNodeWithText("Cabin (active)").assertExists()
    }
}
