package com.player.janky

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.channels.SecretsRepository
import app.telladex.PairingViewModel
import com.player.janky.data.remote.debrid.RealDebridClient
import com.player.janky.data.remote.debrid.TorBoxClient
import fi.iki.elonen.NanoHTTPD
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Saving keys checks them with Real-Debrid and TorBox: a rejected key is reported invalid. */
@RunWith(RobolectricTestRunner::class)
class DebridKeyCheckTest {

    /**
     * Answers every request 200 for the token "good" and 401 for any other. It stands in for the
     * Real-Debrid and TorBox stand-ins of stubs/ until those are in the build.
     */
    private class TokenServer : NanoHTTPD("127.0.0.1", 0) {
        override fun serve(session: IHTTPSession): Response {
            val status = if (session.headers["authorization"] == "Bearer good") Response.Status.OK else Response.Status.UNAUTHORIZED
            return newFixedLengthResponse(status, "application/json", "{}")
        }
    }

    @Test
    fun aRejectedKeyIsReportedInvalid() {
        val server = TokenServer().apply { start() }
        // Sends the clients' https://api.real-debrid.com and https://api.torbox.app calls to it.
        val http = OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme("http").host("127.0.0.1").port(server.listeningPort).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()
        val json = Json { ignoreUnknownKeys = true }
        val viewModel = PairingViewModel(
            SecretsRepository(ApplicationProvider.getApplicationContext()),
            RealDebridClient(http, json),
            TorBoxClient(http, json),
        )
        try {
            viewModel.save("bad-key", "good", "")
            val end = System.currentTimeMillis() + 10_000
            while (viewModel.state.value.lastValidation == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertEquals("Real-Debrid: invalid · TorBox: valid", viewModel.state.value.lastValidation)
        } finally {
            viewModel.server?.stop()
            server.stop()
        }
    }
}
