package com.player.janky

import android.app.Application
import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.test.platform.app.InstrumentationRegistry
import app.channels.orderStore
import app.channels.profileStore
import app.data.entity.ChannelCategoryEntity
import app.data.entity.ChannelEntity
import app.data.entity.EpgProgramEntity
import app.browse.BrowseViewModel
import app.di.MainComponent
import app.di.ServiceProvider
import com.player.janky.data.db.EpgDatabase
import com.player.janky.data.db.JankyDatabase
import dagger.hilt.EntryPoints
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowInputEvent

/**
 * One service, "demo", with two groups and five channels, and a programme on now on three of
 * them; stored before MainActivity starts, so Splash leads to the guide.
 */
class GuideFixture : ExternalResource() {
    val now = System.currentTimeMillis()

    override fun before() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val component = EntryPoints.get(app, MainComponent::class.java)
        // The stores outlive one test in this JVM, so each test starts them over.
        app.profileStore.edit { prefs ->
            prefs.clear()
            component.profiles.saveActiveProfile(prefs, setOf("demo"), listOf("demo"))
        }
        app.orderStore.edit { it.clear() }
        val db = component.jankyDatabase.get() as JankyDatabase
        db.channelDao().replaceAll(
            "demo",
            listOf(
                channel("1", "BBC One", "10", "News", "bbc1"),
                channel("2", "CNN", "10", "News", "cnn"),
                channel("3", "ESPN", "20", "Sports", "espn"),
                channel("4", "Sky Sports", "20", "Sports", ""),
                channel("5", "Eurosport", "20", "Sports", ""),
            ),
        )
        db.categoryDao().replaceAll(
            "demo",
            listOf(ChannelCategoryEntity(2, "10", "News", "demo", false, 0), ChannelCategoryEntity(3, "20", "Sports", "demo", false, 1)),
        )
        val minute = 60_000L
        (component.epgDatabase.get() as EpgDatabase).epgProgramDao().replaceForChannels(
            setOf("bbc1", "cnn", "espn"),
            listOf(
                EpgProgramEntity("bbc1", now - 10 * minute, now + 20 * minute, "Morning News", "Headlines."),
                EpgProgramEntity("cnn", now - 5 * minute, now + 40 * minute, "World Report", "Around the world."),
                EpgProgramEntity("espn", now - 30 * minute, now + 60 * minute, "Match Day", "Live football."),
            ),
        )
    }

    /** The stores outlive the test: later tests start with no service. */
    override fun after() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.profileStore.edit { it.clear() }
        app.orderStore.edit { it.clear() }
        Unit
    }

    /** A guide view model from the app's graph, as the screen gets it. */
    fun viewModel(): BrowseViewModel {
        val component = EntryPoints.get(ApplicationProvider.getApplicationContext<Application>(), MainComponent::class.java)
        return ServiceProvider(component, 6, 1).get() as BrowseViewModel
    }

    private val MainComponent.profiles get() = profileRepository.get() as app.channels.ProfileRepository

    private fun channel(id: String, name: String, categoryId: String, categoryName: String, epgId: String) =
        ChannelEntity(id, name, "", "http://127.0.0.1:9/live/demo/demo123/$id.ts", categoryId, categoryName, epgId, id.toInt(), "demo")

    companion object {
        /** Runs the main looper until [condition] holds (Room answers on its own threads). */
        fun idleUntil(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }

        /** A TV remote keeps the window out of touch mode (new windows only). */
        fun outOfTouchMode(rule: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>) {
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
            rule.activityRule.scenario.recreate()
        }

        /** From the start to the News group: the guide shows, and Down moves focus from Favorites to News. */
        fun enterNews(rule: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>) {
            outOfTouchMode(rule)
            waitForText(rule, "News")
            waitForFocus(rule, "\u2605 Favorites")
            press(rule, KeyEvent.KEYCODE_DPAD_DOWN)
            waitForFocus(rule, "News")
        }

        /** Runs a few frames: the screen swallows keys for the frame after a dialog opens or closes. */
        private fun frames(rule: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>) {
            repeat(3) {
                rule.waitForIdle()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            }
            rule.waitForIdle()
        }

        private val remote = InputDevice.Builder().setId(1).setName("remote")
            .setSources(InputDevice.SOURCE_DPAD or InputDevice.SOURCE_KEYBOARD).build()

        /** A key of the TV's remote: a D-pad device that is not virtual. */
        fun remoteKey(down: Long, time: Long, action: Int, code: Int, repeat: Int = 0, flags: Int = 0): KeyEvent =
            KeyEvent(down, time, action, code, repeat, 0, remote.id, 0, flags, InputDevice.SOURCE_DPAD)
                .also { Shadow.extract<ShadowInputEvent>(it).setDevice(remote) }

        fun press(rule: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>, code: Int) {
            frames(rule)
            rule.runOnUiThread {
                val time = android.os.SystemClock.uptimeMillis()
                rule.activity.dispatchKeyEvent(remoteKey(time, time, KeyEvent.ACTION_DOWN, code))
                rule.activity.dispatchKeyEvent(remoteKey(time, time, KeyEvent.ACTION_UP, code))
            }
            frames(rule)
        }

        /** Holds [code] for 0.6 s: the key goes down, repeats while both clocks run, then comes up. */
        fun hold(rule: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>, code: Int) {
            frames(rule)
            val down = android.os.SystemClock.uptimeMillis()
            rule.runOnUiThread { rule.activity.dispatchKeyEvent(remoteKey(down, down, KeyEvent.ACTION_DOWN, code)) }
            repeat(6) { count ->
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                rule.mainClock.advanceTimeBy(100)
                val time = android.os.SystemClock.uptimeMillis()
                rule.runOnUiThread { rule.activity.dispatchKeyEvent(remoteKey(down, time, KeyEvent.ACTION_DOWN, code, count + 1)) }
            }
            val up = android.os.SystemClock.uptimeMillis()
            rule.runOnUiThread { rule.activity.dispatchKeyEvent(remoteKey(down, up, KeyEvent.ACTION_UP, code)) }
            frames(rule)
        }

        /**
         * Lets the app run until [condition] holds: Compose's frames come from the main looper's
         * clock, which only moves while the test idles it.
         */
        fun waitFor(rule: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!condition()) {
                if (System.currentTimeMillis() > end) {
                    println(rule.onRoot().printToString())
                    throw AssertionError("condition not met in 10 s")
                }
                rule.waitForIdle()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(20)
            }
        }

        /** Waits until the row or button showing [text] has focus: keys go where focus is. */
        fun waitForFocus(rule: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>, text: String) {
            val focused = isFocused() and (hasText(text) or hasAnyDescendant(hasText(text)))
            waitFor(rule) { rule.onAllNodes(focused).fetchSemanticsNodes().isNotEmpty() }
        }

        fun waitForText(rule: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>, text: String, substring: Boolean = false) =
            waitFor(rule) { rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
    }
}
