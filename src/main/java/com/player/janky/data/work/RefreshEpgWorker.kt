/*
 * Runs as a WorkManager job that finds a saved profile by the name in its input data and hands it
 * to the EPG ingester.
 */
package com.player.janky.data.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.channels.EpgIngester
import app.channels.ProfileRepository

/**
 * Refreshes the EPG catalog of the profile identified by [KEY_PROFILE_NAME].
 */
class RefreshEpgWorker(
    context: Context,
    params: WorkerParameters,
    private val profiles: ProfileRepository,
    private val epg: EpgIngester,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Bad input ends the job at once with failure, and WorkManager does not retry it.
        val name = inputData.getString(KEY_PROFILE_NAME) ?: return Result.failure()
        val profile = profiles.readProfile(name) ?: return Result.failure()
        return try {
            epg.refreshEpg(profile)
            Result.success()
        } catch (_: Throwable) {
            // Any error is retried while runAttemptCount is 0, 1 or 2, so the job runs at most
            // four times.
            if (runAttemptCount < 3) Result.retry() else Result.failure()
        }
    }

    companion object {
        const val KEY_PROFILE_NAME = "profileName"
    }
}
