/*
 * Refreshes one stored connection profile as a background work step. It reads the profile name and
 * two VOD flags from the worker's input and loads the profile. It then runs the channel and EPG
 * refreshes in parallel with, for Xtream profiles, the movie and series refreshes, and maps the
 * combined outcome to a work result. A missing name or an unknown profile fails at once without a
 * retry.
 */
package refresh

import androidx.work.ListenableWorker.Result
import app.stream.MediaType
import com.player.janky.data.model.ConnectionProfile
import com.player.janky.data.work.RefreshAllOnceWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class RefreshAllOnceWork(
    private val worker: RefreshAllOnceWorker,
) {
    suspend fun run(coroutineScope: CoroutineScope): Result {
        val profileName = worker.inputData.getString("profileName")
            ?: return Result.failure()
        // Flags that are absent or not Booleans count as true, so both VOD types refresh unless
        // the input turns one off.
        val includeMovies = worker.inputData.keyValueMap["includeMovies"] as? Boolean ?: true
        val includeSeries = worker.inputData.keyValueMap["includeSeries"] as? Boolean ?: true
        val profile = worker.profiles.readProfile(profileName) ?: return Result.failure()

        val jobs = buildList {
            add(
                coroutineScope.async {
                    // runCatching turns each refresh's exception into a failed Result value, so
                    // one throwing refresh does not stop awaitAll from collecting the others.
                    runCatching {
                        worker.channels.refreshProfile(profile)
                    }
                },
            )
            add(
                coroutineScope.async {
                    runCatching {
                        worker.epg.refreshEpg(profile)
                    }
                },
            )
            if (profile is ConnectionProfile.Xtream) {
                if (includeMovies) {
                    add(
                        coroutineScope.async {
                            runCatching {
                                worker.vod.refreshIfStale(profile, MediaType.MOVIE)
                            }
                        },
                    )
                }
                if (includeSeries) {
                    add(
                        coroutineScope.async {
                            runCatching {
                                worker.vod.refreshIfStale(profile, MediaType.SERIES)
                            }
                        },
                    )
                }
            }
        }.awaitAll()

        // Any failed refresh is retried until the third attempt, then the work fails.
        return if (jobs.any { it.isFailure }) {
            if (worker.runAttemptCount < 3) Result.retry() else Result.failure()
        } else {
            Result.success()
        }
    }
}
