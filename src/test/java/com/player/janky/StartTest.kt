/*
 * Clears the saved profiles and starts the activity with no service, expecting the "Add Service"
 * entry to appear. The clearing rule is outside the compose rule, so the store is empty before the
 * activity launches.
 */
package com.player.janky

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import app.channels.profileStore
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    /** The profile store lives as long as the process: the app starts with no service saved. */
    private val noService = TestRule { base: Statement, _: Description ->
        object : Statement() {
            override fun evaluate() {
                // `runBlocking` makes the clear finish before `base.evaluate()` launches the
                // activity.
                runBlocking { ApplicationProvider.getApplicationContext<JankyApp>().profileStore.edit { it.clear() } }
                base.evaluate()
            }
        }
    }

    /**
     * The order matters: with `compose` outermost, the activity would start before the store is
     * cleared.
     */
    @get:Rule
    val rule: RuleChain = RuleChain.outerRule(noService).around(compose)

    @Test
    fun startsOnTheSplashAndLeadsANewUserToTheSignInForm() {
        // `assertExists` throws while the text is missing; `runCatching` turns that into false so
        // `waitUntil` retries for up to 10 s.
        compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Add Service").assertExists() }.isSuccess }
    }
}
