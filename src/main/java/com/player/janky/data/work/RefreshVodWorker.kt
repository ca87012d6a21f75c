/*
 * Runs as a WorkManager job that reads a profile name and a media type from its input data, then
 * calls refreshIfStale for that type.
 */
package com.player.janky.data.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.channels.CatalogIngestor
import app.channels.ProfileRepository
import app.stream.MediaType
import com.player.janky.data.model.ConnectionProfile

/**
 * Refreshes the VOD catalog snapshot of the type given by [KEY_VOD_TYPE].
 * Runs only for Xtream profiles; other profiles succeed without work.
 */
class RefreshVodWorker(
    context: Context,
    params: WorkerParameters,
    private val profiles: ProfileRepository,
    private val vod: CatalogIngestor,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val name = inputData.getString(KEY_PROFILE_NAME) ?: return Result.failure()
        // If the type is missing or is not a MediaType constant, such as "bogus", it falls back to
        // MOVIE.
        val type = inputData.getString(KEY_VOD_TYPE)
            ?.let { runCatching { MediaType.valueOf(it) }.getOrNull() } ?: MediaType.MOVIE
        val profile = profiles.readProfile(name)
        // Unlike the channel and EPG workers, an unknown profile succeeds here, because a cast of
        // null also yields null.
        val xtream = profile as? ConnectionProfile.Xtream ?: return Result.success()
        return try {
            vod.refreshIfStale(xtream, type)
            Result.success()
        } catch (_: Throwable) {
            // Errors retry on attempts 0 to 2 and fail on the fourth run.
            if (runAttemptCount < 3) Result.retry() else Result.failure()
        }
    }

    companion object {
        const val KEY_PROFILE_NAME = "profileName"
        const val KEY_VOD_TYPE = "vodType"
    }
}
