/*
 * Runs an update check as a WorkManager coroutine job, calling the injected update service once
 * per run.
 */
package com.player.janky.data.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import core.UpdateService

class UpdateCheckerWorker(
    context: Context,
    params: WorkerParameters,
    private val updateService: UpdateService,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // A failed check is swallowed; the worker always reports success.
        runCatching {
            updateService.checkForUpdates()
        }
        // Because success is returned, WorkManager does not retry this run.
        return Result.success()
    }
}
