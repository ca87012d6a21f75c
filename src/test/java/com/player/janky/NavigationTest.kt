/*
 * Checks the menu and the settings screens by starting at the guide, leaving it with Back and then
 * clicking tabs by their text or content description. Clicks and key presses are mixed: Back comes
 * through the fixture's remote helper, and tabs are tapped directly. openMenu is called again
 * after leaving a sub-screen, because the list must first be left before the menu shows.
 */
package com.player.janky

import android.view.KeyEvent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.player.janky.GuideFixture.Companion.outOfTouchMode
import com.player.janky.GuideFixture.Companion.press
import com.player.janky.GuideFixture.Companion.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The menu and the settings home (issue 12): Back on the guide opens the menu; its tabs switch screens. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    private val fixture = GuideFixture()
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(fixture).around(rule)

    /**
     * Presses Back at most three times, and only while no Settings node exists, so an open menu is
     * never closed by an extra Back; then it waits up to 10 s.
     */
    private fun openMenu() {
        // Back leaves the guide's list for the menu.
        repeat(3) {
            if (rule.onAllNodesWithContentDescription("Settings").fetchSemanticsNodes().isEmpty()) {
                press(rule, KeyEvent.KEYCODE_BACK)
            }
        }
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Settings").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp")
    fun backOpensTheMenuAndItsTabsShowTheirScreens() {
        outOfTouchMode(rule)
        waitForText(rule, "News")
        openMenu()
        rule.onNodeWithContentDescription("Settings").performClick()
        waitForText(rule, "Manage Streaming")
        rule.onNodeWithText("Manage Services").assertExists()
        // The settings home also shows the version label.
        rule.onNodeWithText("Beta 0.50").assertExists()

        rule.onNodeWithText("Manage Streaming").performClick()
        waitForText(rule, "Real-Debrid", substring = true)
        // Back pops a screen that is not top-level.
        press(rule, KeyEvent.KEYCODE_BACK)
        waitForText(rule, "Manage Services")

        // The menu is opened again from Manage Services before the Movies tab is clicked.
        openMenu()
        rule.onNodeWithText("Movies").performClick()
        waitForText(rule, "Categories")
    }
}
