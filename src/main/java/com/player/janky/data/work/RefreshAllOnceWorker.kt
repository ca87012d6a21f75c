package com.player.janky.data.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.channels.CatalogIngestor
import app.channels.ChannelRepository
import app.channels.EpgIngester
import app.channels.ProfileRepository
import app.stream.MediaType
import com.player.janky.data.model.ConnectionProfile
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class RefreshAllOnceWorker(
    context: Context,
    params: WorkerParameters,
    private val profiles: ProfileRepository,
    private val channels: ChannelRepository,
    private val vod: CatalogIngestor,
    private val epg: EpgIngester,
) : CoroutineWorker(context, params) {

    /** Refreshes channels, EPG and (for Xtream profiles) VOD of one profile in parallel. */
    override suspend fun doWork(): Result = coroutineScope {
        // Missing input or an unknown profile fails at once without retry. The key matches
        // KEY_PROFILE_NAME of the single-catalog workers.
        val name = inputData.getString("profileName") ?: return@coroutineScope Result.failure()
        val profile = profiles.readProfile(name) ?: return@coroutineScope Result.failure()
        // Each refresh is wrapped in runCatching, so one failure does not cancel its siblings and
        // all three finish before the outcome is decided.
        val results = listOf(
            async { runCatching { channels.refreshProfile(profile) } },
            async { runCatching { epg.refreshEpg(profile) } },
            async {
                runCatching {
                    // Non-Xtream profiles skip VOD, and only the MOVIE catalog is refreshed here.
                    if (profile is ConnectionProfile.Xtream) {
                        vod.refreshIfStale(profile, MediaType.MOVIE)
                    }
                }
            },
        ).awaitAll()
        when {
            results.none { it.isFailure } -> Result.success()
            // A retry reruns all three refreshes, including the ones that succeeded.
            // runAttemptCount starts at 0, so there are at most four runs.
            runAttemptCount < 3 -> Result.retry()
            else -> Result.failure()
        }
    }

    companion object
}
