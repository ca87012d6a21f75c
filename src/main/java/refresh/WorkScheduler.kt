/*
 * Builds WorkManager requests for one service and enqueues each under a unique name made from the
 * service's profile name, so calling again replaces or updates that name's work instead of adding
 * a second copy. Every request carries the profile name in its input data and waits for a
 * connected network. scheduleSync and refreshEpg each enqueue a single run. schedulePeriodic sets
 * up the twelve-hour guide work and one daily catalogue work per wanted media type, and cancels
 * the type that is not wanted.
 */
package refresh

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.stream.MediaType
import com.player.janky.data.work.RefreshAllOnceWorker
import com.player.janky.data.work.RefreshEpgWorker
import com.player.janky.data.work.RefreshVodWorker
import java.util.concurrent.TimeUnit

/**
 * Schedules a service's refresh work under the unique names the screens watch:
 * `refresh_all_once_<p>`, `refresh_epg_once_<p>`, `refresh_epg_periodic_<p>` and
 * `refresh_vod_periodic_<p>_<TYPE>`.
 */
class WorkScheduler(context: Context) {
    /**
     * Public so callers can look up or drive the enqueued work by its unique name.
     */
    val workManager: WorkManager = WorkManager.getInstance(context)

    /**
     * Shared by every request here: work stays enqueued, not failed, until a network connection is
     * reported.
     */
    private val online = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

    /** Refreshes channels, guide and the wanted catalogues of [profileName] now, replacing a pending run. */
    fun scheduleSync(profileName: String, wantMovies: Boolean, wantSeries: Boolean) {
        // The flags travel as input data under these string keys; a worker sees a value only under
        // the same key.
        val input = Data.Builder()
            .putString("profileName", profileName)
            .putBoolean("includeMovies", wantMovies)
            .putBoolean("includeSeries", wantSeries)
            .build()
        val request = OneTimeWorkRequestBuilder<RefreshAllOnceWorker>()
            .setInputData(input)
            .setConstraints(online)
            .build()
        // REPLACE cancels a pending or running run of this name and starts this one, so two quick
        // syncs end as one run with the latest flags.
        workManager.enqueueUniqueWork("refresh_all_once_$profileName", ExistingWorkPolicy.REPLACE, request)
    }

    /** Keeps the guide of [profileName] fresh, and its wanted catalogues, on a schedule. */
    fun schedulePeriodic(profileName: String, wantMovies: Boolean, wantSeries: Boolean) {
        // Period of 12 hours, well above WorkManager's 15-minute minimum for periodic work.
        val epg = PeriodicWorkRequestBuilder<RefreshEpgWorker>(12, TimeUnit.HOURS)
            .setInputData(Data.Builder().putString("profileName", profileName).build())
            .setConstraints(online)
            .build()
        // UPDATE keeps an existing schedule of this name and swaps in the new request, so calling
        // this on every start does not restart the 12-hour period.
        workManager.enqueueUniquePeriodicWork(
            "refresh_epg_periodic_$profileName", ExistingPeriodicWorkPolicy.UPDATE, epg,
        )
        // One pass per catalogue type, e.g. profile "Home" with movies only enqueues
        // "refresh_vod_periodic_Home_MOVIE" and cancels "refresh_vod_periodic_Home_SERIES".
        for ((type, wanted) in listOf(MediaType.MOVIE to wantMovies, MediaType.SERIES to wantSeries)) {
            val name = "refresh_vod_periodic_${profileName}_${type.name}"
            if (!wanted) {
                // Cancelling also stops a type switched off since the last call; a name with no
                // work is left as is.
                workManager.cancelUniqueWork(name)
                continue
            }
            val vod = PeriodicWorkRequestBuilder<RefreshVodWorker>(24, TimeUnit.HOURS)
                .setInputData(
                    Data.Builder().putString("profileName", profileName).putString("vodType", type.name).build()
                )
                .setConstraints(online)
                .build()
            // Same UPDATE rule as the guide work: one schedule per profile and type.
            workManager.enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.UPDATE, vod)
        }
    }

    /** Refreshes the guide of [profileName] now. */
    fun refreshEpg(profileName: String) {
        val request = OneTimeWorkRequestBuilder<RefreshEpgWorker>()
            .setInputData(Data.Builder().putString("profileName", profileName).build())
            .setConstraints(online)
            .build()
        // REPLACE here too, so repeated guide requests for a profile collapse into the newest.
        workManager.enqueueUniqueWork("refresh_epg_once_$profileName", ExistingWorkPolicy.REPLACE, request)
    }
}
