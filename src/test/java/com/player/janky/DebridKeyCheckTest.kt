/*
 * Builds a PairingViewModel from the component's secrets store and both debrid clients, saves one
 * rejected and one accepted key, and polls the state until a validation message appears, checking
 * the combined per-service result. The view model's server is stopped in finally, so a failed
 * assertion does not leave it running.
 */
package com.player.janky

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.channels.SecretsRepository
import app.telladex.PairingViewModel
import com.player.janky.data.remote.debrid.RealDebridClient
import com.player.janky.data.remote.debrid.TorBoxClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServers

/** Saving keys checks them with Real-Debrid and TorBox (their stand-ins): a rejected key is reported invalid. */
@RunWith(RobolectricTestRunner::class)
class DebridKeyCheckTest {
    @Test
    fun aRejectedKeyIsReportedInvalid() = StubServers.start().use {
        val component = ApplicationProvider.getApplicationContext<JankyApp>().component
        val viewModel = PairingViewModel(
            component.settingsStore.get() as SecretsRepository,
            component.realDebridClient.get() as RealDebridClient,
            component.torBoxClient.get() as TorBoxClient,
        )
        try {
            // Real-Debrid gets the rejected key, TorBox the accepted token, and the third value is
            // empty.
            viewModel.save("bad-key", "stub-torbox-token", "")
            val end = System.currentTimeMillis() + 10_000
            // Validation finishes off the test thread; the loop idles the main looper until the
            // message is set or 10 seconds pass.
            while (viewModel.state.value.lastValidation == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertEquals("Real-Debrid: invalid · TorBox: valid", viewModel.state.value.lastValidation)
        } finally {
            // Safe call, as the server may never have been created.
            viewModel.server?.stop()
        }
    }
}
