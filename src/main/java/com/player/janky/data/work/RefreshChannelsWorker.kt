/*
 * Runs as a WorkManager job that finds a saved profile by the name in its input data and refreshes
 * its channels.
 */
package com.player.janky.data.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.channels.ChannelRepository
import app.channels.ProfileRepository

/**
 * Refreshes the live-TV channel catalog of the profile identified by
 * [KEY_PROFILE_NAME].
 */
class RefreshChannelsWorker(
    context: Context,
    params: WorkerParameters,
    private val profiles: ProfileRepository,
    private val channels: ChannelRepository,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // If the name is missing or no profile matches, the job returns failure rather than retry,
        // so WorkManager does not run it again.
        val name = inputData.getString(KEY_PROFILE_NAME) ?: return Result.failure()
        val profile = profiles.readProfile(name) ?: return Result.failure()
        return try {
            channels.refreshProfile(profile)
            Result.success()
        } catch (_: Throwable) {
            // runAttemptCount starts at 0, so runs 0 to 2 retry and the fourth run fails.
            if (runAttemptCount < 3) Result.retry() else Result.failure()
        }
    }

    companion object {
        const val KEY_PROFILE_NAME = "profileName"
    }
}
