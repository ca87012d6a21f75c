/*
 * Robolectric UI tests of the sign-in form inside MainActivity. Before each test the profile store
 * is cleared and a test WorkManager is installed with the app's worker factory, so work the form
 * enqueues is built by the app's own factory. Tests type into fields found by their label, submit,
 * and then check the outcome through the app component's profile repository and channel table
 * rather than only on screen. Every wait goes through waitFor, which keeps the main looper, its
 * clock and background threads moving and fails after 30 seconds with a dump of the semantics
 * tree.
 */
package app.login

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.edit
import app.channels.ProfileRepository
import app.channels.profileStore
import app.di.MainComponent
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.WorkManagerTestInitHelper
import com.player.janky.GuideFixture.Companion.outOfTouchMode
import com.player.janky.GuideFixture.Companion.press
import com.player.janky.JankyApp
import com.player.janky.MainActivity
import com.player.janky.data.db.JankyDatabase
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.view.KeyEvent
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServers

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun freshWorkManager() {
        val app = ApplicationProvider.getApplicationContext<JankyApp>()
        // The profile store lives as long as the process: start with no service saved.
        runBlocking { app.profileStore.edit { it.clear() } }
        // Installed before the test's own steps, so the sign-in flow's enqueued work goes to this
        // test WorkManager.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setWorkerFactory(app.component.workerFactory()).build(),
        )
    }

    /**
     * A getter, so it always reads the component of the activity the rule currently holds.
     */
    private val component get() = (rule.activity.application as JankyApp).component

    /**
     * Matches the editable node whose text includes the label; performTextInput fails unless
     * exactly one field matches, and it adds to whatever the field already holds.
     */
    private fun fill(label: String, value: String) =
        rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(value)

    /** Signs in to the stand-in's Xtream account as the service "Home". */
    private fun signInAsHome(serverUrl: String) {
        // The form appears after the activity starts, so the first field is awaited before typing.
        waitForText("Server URL")
        fill("Server URL", serverUrl)
        fill("Username", "demo")
        fill("Password", "demo123")
        fill("Service name", "Home")
        // The button can sit below the visible area on small screens, hence the scroll before the
        // click.
        rule.onNodeWithText("Sign In").performScrollTo().performClick()
    }

    /**
     * assertExists throws while the text is absent; runCatching turns that into false for the
     * polling loop.
     */
    private fun waitForText(text: String) =
        waitFor { runCatching { rule.onNodeWithText(text, substring = true).assertExists() }.isSuccess }

    /**
     * Exact match on the whole text; onAllNodes returns an empty list instead of failing when
     * nothing matches.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Lets the app run (main looper, its clock and the background threads) until [condition] holds. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            // The message lambda runs only on timeout, so the tree is printed just when the wait
            // fails.
            check(System.currentTimeMillis() < end) { rule.onAllNodes(isRoot()).printToString() }
            rule.waitForIdle()
            // Advances the looper's clock by 100 ms, so delayed posts and animations on the main
            // thread fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Real time for network and database threads, which the looper clock does not drive.
            Thread.sleep(50)
        }
    }

    @Test
    fun wrongPasswordShowsTheErrorAndSavesNothing() = StubServers.start().use { stubs ->
        waitForText("Server URL")
        fill("Server URL", stubs.iptvUrl)
        fill("Username", "demo")
        fill("Password", "wrong")
        rule.onNodeWithText("Sign In").performScrollTo().performClick()
        // Waiting for the error first means the submission has finished before the store is read.
        waitForText("Authentication failed")
        val profiles = component.profileRepository.get() as ProfileRepository
        // No profile may be saved when the credentials are rejected.
        assertTrue(runBlocking { profiles.loadProfiles() }.isEmpty())
    }

    @Test
    fun addsAnXtreamServiceAndPullsItsChannels() = StubServers.start().use { stubs ->
        signInAsHome(stubs.iptvUrl)
        val database = component.jankyDatabase.get() as JankyDatabase
        // Channels under "Home" show that the sign-in saved the service and then pulled its
        // playlist.
        waitFor { runBlocking { database.channelDao().getByProfile("Home") }.isNotEmpty() }
        val profiles = component.profileRepository.get() as ProfileRepository
        assertEquals(listOf("Home"), runBlocking { profiles.loadProfiles() }.map { it.name })
    }

    /** The remote walks the form: Down leaves the kind of service, then each field, for the next. */
    @Test
    fun theRemoteMovesDownTheFormFieldByField() {
        // Key navigation needs non-touch mode; otherwise D-pad presses move no focus.
        outOfTouchMode(rule)
        waitForText("Server URL")
        for (label in listOf("Server URL", "Username", "Password", "Service name")) {
            press(rule, KeyEvent.KEYCODE_DPAD_DOWN)
            // Each press must land on the next field in form order before the following press is
            // sent.
            waitFor { rule.onAllNodes(hasSetTextAction() and hasText(label) and isFocused()).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    /**
     * Manage Services after a sign-in: "+ Add Service" shows the empty form and Edit the service's
     * values; each stays until its own submission succeeds, then comes back to the list.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp")
    fun manageServicesOpensTheFormToAddAndToEdit() = StubServers.start().use { stubs ->
        signInAsHome(stubs.iptvUrl)
        // The guide; Back opens the menu, then Settings and Manage Services.
        waitFor { !shown("Sign In") }
        // Back is sent again on each poll until the menu's Settings button shows, since the guide
        // may not handle the first press yet.
        waitFor {
            rule.activity.onBackPressedDispatcher.onBackPressed()
            rule.onAllNodesWithContentDescription("Settings").fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithContentDescription("Settings").performClick()
        waitFor { shown("Manage Services") }
        rule.onNodeWithText("Manage Services").performClick()
        waitFor { shown("+ Add Service") }

        rule.onNodeWithText("+ Add Service").performClick()
        waitFor { shown("Add Service") }
        // The form takes the list's place, so the list's button must be gone.
        rule.onNodeWithText("+ Add Service").assertDoesNotExist()
        // Choosing M3U swaps the form's fields to a playlist URL and a guide URL.
        rule.onNodeWithText("M3U").performClick()
        fill("Playlist URL", stubs.m3uUrl)
        fill("Guide URL", stubs.epgUrl)
        fill("Service name", "Cabin")
        rule.onNodeWithText("Sign In").performScrollTo().performClick()
        waitFor { shown("+ Add Service") }
        rule.onNodeWithText("Cabin").assertExists()

        // The first Edit belongs to Home, which the prefilled server URL checked next confirms.
        rule.onAllNodesWithText("Edit")[0].performClick()
        waitFor { shown("Edit Service") }
        rule.onNode(hasSetTextAction() and hasText(stubs.iptvUrl)).assertExists()
        // performTextReplacement replaces the whole name, so the service is renamed from Home to
        // Den.
        rule.onNode(hasSetTextAction() and hasText("Home")).performTextReplacement("Den")
        rule.onNodeWithText("Sign In").performScrollTo().performClick()
        waitFor { shown("+ Add Service") }
        // Substring, because the row's label can carry more than the bare name.
        rule.onNodeWithText("Den", substring = true).assertExists()
        val profiles = component.profileRepository.get() as ProfileRepository
        // Compared as a set since list order is not under test; two names show the rename replaced
        // Home rather than adding a third service.
        assertEquals(setOf("Den", "Cabin"), runBlocking { profiles.loadProfiles() }.map { it.name }.toSet())
    }

    @Test
    fun aPhoneFillsTheFormThroughThePairingPage() = StubServers.start().use { stubs ->
        waitForText("Or fill this form from your phone")
        val shown = rule.onNodeWithText("Or fill this form", substring = true).fetchSemanticsNode()
            .config[SemanticsProperties.Text].first().text
        // The page is served on every interface; the test reaches it on loopback.
        val url = "http://127.0.0.1:" + shown.substringAfterLast(':')
        val client = OkHttpClient()
        val page = client.newCall(Request.Builder().url(url).build()).execute().use { it.body.string() }
        // The page must carry the form field the phone submits.
        assertTrue(page.contains("name=\"serverUrl\""))
        // Field names and values posted here must match what the page's submit handler reads.
        val form = okhttp3.FormBody.Builder()
            .add("type", "xtream").add("name", "Phone").add("serverUrl", stubs.iptvUrl)
            .add("username", "demo").add("password", "demo123").build()
        client.newCall(Request.Builder().url(url + "submit").post(form).build()).execute().use {
            assertEquals(200, it.code)
        }
        val database = component.jankyDatabase.get() as JankyDatabase
        // Channels stored under "Phone" show the phone's submission saved the service and pulled
        // its playlist.
        waitFor { runBlocking { database.channelDao().getByProfile("Phone") }.isNotEmpty() }
    }
}
