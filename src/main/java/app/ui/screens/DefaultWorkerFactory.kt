/*
 * This is a WorkManager factory whose createWorker returns null for every worker class. Returning
 * null leaves construction to WorkManager's default creation of the named class.
 */
package app.ui.screens

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.WorkerFactory

object DefaultWorkerFactory : WorkerFactory() {
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ) = null
}
