/*
 * Acts as the app-wide dependency container. It keeps the application Context and one memoized
 * Provider per shared service. Each Provider wraps a ServiceProvider with scope index 0 and a
 * numeric id, and the id picks the branch that builds the service. Nothing is built when the
 * component is constructed. A value is made on the first get() of its field, and it pulls its own
 * dependencies from sibling fields at that moment, so the order the fields are declared in does
 * not matter. WorkManager gets a worker factory keyed by worker class name. Activities get a
 * retained-component builder that needs a SavedStateHandleHolder before build().
 */
package app.di

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import android.content.Context
import androidx.hilt.work.HiltWorkerFactory
import androidx.hilt.work.WorkerAssistedFactory
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory
import androidx.work.ListenableWorker
import com.player.janky.data.work.RefreshAllOnceWorker
import com.player.janky.data.work.RefreshChannelsWorker
import com.player.janky.data.work.RefreshEpgWorker
import com.player.janky.data.work.RefreshVodWorker
import dagger.hilt.components.SingletonComponent
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import dagger.internal.SingleCheck
import di.ActivityRetainedComponentImpl
import javax.inject.Provider

/**
 * Every Context-taking service built by ServiceProvider reads this field, so they all share the
 * one Context passed in here.
 */
class MainComponent(
    val contextHolder: Context,
) : SingletonComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent {

    /**
     * Keeps a reference to this instance for the anonymous builder in retainedComponentBuilder,
     * because inside that object `this` means the builder, not the component.
     */
    val component: MainComponent = this

    /**
     * DoubleCheck memoizes: the first get() runs ServiceProvider id 2, which builds the Json
     * configuration, and every later get() returns that same object, so all services parse with
     * one Json.
     */
    val jsonProvider: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 2, 0))
    /**
     * The id, not the field's position, decides what is built: this field uses id 1 and the Json
     * field above uses id 2.
     */
    val profileRepository: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 1, 0))
    /**
     * Id 4 opens the Room database file "janky.db" once; the repositories and view models that
     * need its DAOs all reach them through this field.
     */
    val jankyDatabase: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 4, 0))
    /**
     * Id 6 builds the OkHttpClient; because it is memoized, every Retrofit and HTTP client
     * resolved through this component uses this one instance with its timeouts and logging.
     */
    val okHttpClient: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 6, 0))
    val httpFetcher: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 5, 0))
    val xtreamRetrofit: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 8, 0))
    val xtreamApiService: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 7, 0))
    val xtreamRepository: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 3, 0))
    val tmdbRetrofit: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 11, 0))
    val tmdbApiService: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 10, 0))
    val omdbRetrofit: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 13, 0))
    val omdbApiService: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 12, 0))
    /**
     * Id 14 yields a SecretsRepository, which the TMDB, catalogue, pairing and stream-source code
     * casts this field to.
     */
    val settingsStore: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 14, 0))
    /**
     * Id 9 builds a CatalogIngestor, and callers cast this field to that type.
     */
    val catalogRepository: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 9, 0))
    val epgDatabase: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 16, 0))
    val epgClient: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 17, 0))
    /**
     * Id 15 yields an EpgIngester, which spans both databases (ids 4 and 16) and uses the
     * EpgParser from id 17.
     */
    val epgRepository: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 15, 0))
    /**
     * These four fields are built with SingleCheck.provider, unlike the DoubleCheck fields around them.
     */
    val refreshAllOnceWorkerFactory: Provider<*> = SingleCheck.provider(ServiceProvider(this, 0, 0))
    /**
     * SingleCheck still memoizes the first result but does not lock, so concurrent first calls may
     * each build a ServiceFactory before one is kept.
     */
    val refreshChannelsWorkerFactory: Provider<*> = SingleCheck.provider(ServiceProvider(this, 18, 0))
    val refreshEpgWorkerFactory: Provider<*> = SingleCheck.provider(ServiceProvider(this, 19, 0))
    val refreshVodWorkerFactory: Provider<*> = SingleCheck.provider(ServiceProvider(this, 20, 0))
    val networkMonitor: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 21, 0))
    val storageHelper: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 22, 0))
    val tmdbRepository: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 23, 0))
    val jsonStore: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 24, 0))
    /**
     * The debrid, file and stream-source fields are built with DoubleCheck.provider over ServiceProvider.
     */
    val realDebridClient: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 25, 0))
    val torBoxClient: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 26, 0))
    val fileStore: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 27, 0))
    val torrentioProvider: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 29, 0))
    val zileanProvider: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 30, 0))
    /**
     * Id 28 depends on four of the fields above: the source providers (ids 29, 30) and both debrid
     * clients (ids 25, 26).
     */
    val streamSourceRepository: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 28, 0))

    /**
     * A single memoized PlaybackController, so the browse and playback view models drive the same
     * instance.
     */
    val playbackController: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 31, 0))
    val channelRepository: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 32, 0))
    val m3uParser: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 33, 0))
    val userOrderStore: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 40, 0))
    /**
     * Ids need not be contiguous; ServiceProvider matches on the value, so 40 and 50 here only
     * have to match a branch there.
     */
    val regionStore: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 50, 0))
    val workScheduler: Provider<*> = DoubleCheck.provider(ServiceProvider(this, 34, 0))

    /** WorkManager's worker factory: each refresh worker class with its assisted factory (ids 0, 18, 19, 20). */
    @Suppress("UNCHECKED_CAST")
    fun workerFactory(): HiltWorkerFactory = WorkerFactoryModule_ProvideFactoryFactory.provideFactory(
        mapOf(
            RefreshAllOnceWorker::class.java.name to refreshAllOnceWorkerFactory,
            RefreshChannelsWorker::class.java.name to refreshChannelsWorkerFactory,
            RefreshEpgWorker::class.java.name to refreshEpgWorkerFactory,
            RefreshVodWorker::class.java.name to refreshVodWorkerFactory,
        ) as Map<String, Provider<WorkerAssistedFactory<out ListenableWorker>>>
    )

    /**
     * Each call returns a fresh builder with its own holder, so state set on one builder never
     * leaks into another.
     */
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = object : ActivityRetainedComponentBuilder {
        var holder: SavedStateHandleHolder? = null

        override fun savedStateHandleHolder(savedStateHandleHolder: SavedStateHandleHolder): ActivityRetainedComponentBuilder {
            // A null holder is rejected right here with a NullPointerException rather than when
            // build() runs.
            holder = Preconditions.checkNotNull(savedStateHandleHolder)
            return this
        }

        // If savedStateHandleHolder was never called, holder is still null and checkNotNull throws
        // a NullPointerException; the outer MainComponent is passed through the alias field.
        override fun build() = ActivityRetainedComponentImpl(component, Preconditions.checkNotNull(holder))
    }
}
