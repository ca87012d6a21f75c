package com.player.janky

import android.graphics.Bitmap
import android.view.KeyCharacterMap
import android.view.KeyEvent
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Assume
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.StubServers
import java.io.File

/**
 * The start command's host (tools/start.sh): runs MainActivity in Robolectric and plays the TV
 * remote. Each line of standard input is a step: UP, DOWN, LEFT, RIGHT, OK, LONG OK, BACK, MENU,
 * "TYPE text" (typed into the focused field), "WAIT ms", "SHOT file.png", "QUIT". After each step
 * it prints the texts on screen; the focused one is marked with '>'. The stand-in servers run meanwhile.
 * Not a test: surefire's default includes leave it out; tools/start.sh runs it by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
class RemoteDrive {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun drive() = StubServers.start().use { stubs ->
        // Only the start command drives the app: a test run that names every class waits on no input.
        Assume.assumeTrue(System.getProperty("janky.remote") != null)
        println("stand-ins: IPTV ${stubs.iptvUrl} (demo / demo123), M3U ${stubs.m3uUrl}, guide ${stubs.epgUrl}")
        // A TV remote keeps the window out of touch mode.
        GuideFixture.outOfTouchMode(rule)
        settle(1500)
        printScreen()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            val word = line.substringBefore(' ').uppercase()
            val rest = line.substringAfter(' ', "")
            when (word) {
                "QUIT", "EXIT" -> break
                "UP" -> press(KeyEvent.KEYCODE_DPAD_UP)
                "DOWN" -> press(KeyEvent.KEYCODE_DPAD_DOWN)
                "LEFT" -> press(KeyEvent.KEYCODE_DPAD_LEFT)
                "RIGHT" -> press(KeyEvent.KEYCODE_DPAD_RIGHT)
                "OK" -> press(KeyEvent.KEYCODE_DPAD_CENTER)
                "LONG" -> press(KeyEvent.KEYCODE_DPAD_CENTER, long = true)
                "BACK" -> press(KeyEvent.KEYCODE_BACK)
                "MENU" -> press(KeyEvent.KEYCODE_MENU)
                "TYPE" -> typeText(rest)
                "WAIT" -> settle(rest.toLongOrNull() ?: 1000)
                "SHOT" -> screenshot(rest.ifBlank { "screen.png" })
                else -> println("unknown step: $line")
            }
            settle(300)
            printScreen()
        }
    }

    private fun press(code: Int, long: Boolean = false) {
        val down = android.os.SystemClock.uptimeMillis()
        rule.runOnUiThread { rule.activity.dispatchKeyEvent(KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0)) }
        if (long) {
            // A held key repeats while it is down; it is held for 0.6 s, past the 0.5 s long press.
            for (count in 1..6) {
                settle(100)
                val now = android.os.SystemClock.uptimeMillis()
                val flags = if (count == 1) KeyEvent.FLAG_LONG_PRESS else 0
                rule.runOnUiThread {
                    rule.activity.dispatchKeyEvent(KeyEvent(down, now, KeyEvent.ACTION_DOWN, code, count, 0, 0, 0, flags))
                }
            }
        }
        rule.runOnUiThread { rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code)) }
    }

    private fun typeText(text: String) {
        val events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()) ?: return
        rule.runOnUiThread { events.forEach { rule.activity.dispatchKeyEvent(it) } }
    }

    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            // The refresh works wait for a network: the TV is online.
            OnlineNetwork.announce(rule.activity.applicationContext)
            rule.mainClock.advanceTimeBy(50)
            rule.waitForIdle()
            Thread.sleep(50)
        }
    }

    private fun screenshot(path: String) {
        val bitmap = rule.onRoot().captureToImage().asAndroidBitmap()
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${File(path).absolutePath}")
    }

    private fun printScreen() {
        println("----")
        runCatching { rule.onRoot(useUnmergedTree = true).fetchSemanticsNode() }
            .onSuccess { printNode(it) }
            .onFailure { println("(no screen: ${it.message})") }
        println("----")
    }

    private fun printNode(node: SemanticsNode) {
        val config = node.config
        val texts = (config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) }
            ?: config.getOrNull(SemanticsProperties.Text)?.map { it.text }).orEmpty()
        val focused = config.getOrNull(SemanticsProperties.Focused) == true
        if (texts.isNotEmpty()) println((if (focused) "> " else "  ") + texts.joinToString(" "))
        else if (focused) println("> (focused)")
        node.children.forEach { printNode(it) }
    }
}
