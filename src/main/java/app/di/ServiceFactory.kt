/*
 * Builds one of four refresh workers on WorkManager's request, choosing the worker class by the
 * fixed index and fetching its repositories from the provider's component. Each fetched repository
 * is cast to the concrete type its worker takes.
 */
package app.di

import android.content.Context
import androidx.hilt.work.WorkerAssistedFactory
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.channels.CatalogIngestor
import app.channels.ChannelRepository
import app.channels.EpgIngester
import app.channels.ProfileRepository
import com.player.janky.data.work.RefreshAllOnceWorker
import com.player.janky.data.work.RefreshChannelsWorker
import com.player.janky.data.work.RefreshEpgWorker
import com.player.janky.data.work.RefreshVodWorker

/**
 * The assisted factory of one refresh worker (index 0 to 3, ServiceProvider ids 0, 18, 19, 20):
 * WorkManager supplies the context and parameters, the graph the repositories.
 */
class ServiceFactory(
    private val provider: ServiceProvider,
    private val index: Int,
) : WorkerAssistedFactory<ListenableWorker> {

    override fun create(appContext: Context, workerParameters: WorkerParameters): ListenableWorker {
        // Reading the component on every call means repositories are resolved when a worker is
        // created, not when the factory is built.
        val component = provider.component
        // Fetched once before the branch because every worker takes the profile repository.
        val profiles = component.profileRepository.get() as ProfileRepository
        // Any index other than 0, 1 or 2, even negative or above 3, falls through to the VOD
        // worker.
        return when (index) {
            // Index 0 receives all three ingesters: channel, catalog and EPG.
            0 -> RefreshAllOnceWorker(
                appContext,
                workerParameters,
                profiles,
                component.channelRepository.get() as ChannelRepository,
                component.catalogRepository.get() as CatalogIngestor,
                component.epgRepository.get() as EpgIngester,
            )
            1 -> RefreshChannelsWorker(
                appContext, workerParameters, profiles, component.channelRepository.get() as ChannelRepository,
            )
            // A get() result of another type makes the cast throw ClassCastException here.
            2 -> RefreshEpgWorker(appContext, workerParameters, profiles, component.epgRepository.get() as EpgIngester)
            else -> RefreshVodWorker(
                appContext, workerParameters, profiles, component.catalogRepository.get() as CatalogIngestor,
            )
        }
    }
}
