/*
 * Builds each object of the app's dependency graph on request. get reads the MainComponent's other
 * providers, casts each to the type needed and constructs the object picked by the pair of
 * scopeIndex and factoryId. Scope 0 yields application-wide pieces such as the two databases, the
 * HTTP and EPG clients, Json and the repositories. Any other scope yields view models, which take
 * those pieces as constructor arguments. Each get call builds a new object, and nothing here
 * caches it.
 */
package app.di

import C4.v_2

import S4.T_2

import android.content.Context

import androidx.lifecycle.Q_2

import app.browse.BrowseViewModel
import browse.DiscoverViewModel

import com.player.janky.data.db.EpgDatabase
import com.player.janky.data.db.JankyDatabase
import com.player.janky.data.remote.debrid.RealDebridClient
import com.player.janky.data.remote.debrid.TorBoxClient
import com.player.janky.data.remote.sources.TorrentioProvider
import com.player.janky.data.remote.sources.ZileanProvider
import com.player.janky.data.remote.tmdb.TmdbApiService
import com.player.janky.data.remote.xtream.XtreamApiService

import connection.ConnectionViewModel

import connectivity.NetworkMonitor

import details.DetailsViewModel
import details.StreamsViewModel

import files.FileStoreViewModel
import files.FilesViewModel

import kotlinx.serialization.json.Json

import live.LiveViewModel
import live.ProfileStateViewModel

import main.MainViewModel

import app.data.entity.E_2

import network.EpgClient
import network.HttpFetcher

import omdb.OmdbApiService

import p.C0_2

import playlist.PlaylistViewModel

import profile.ProfileViewModel

import repository.CatalogRepository
import repository.EpgRepository
import repository.FileStore
import repository.JsonStore
import app.channels.ProfileRepository
import repository.SettingsStore
import repository.StreamSourceRepository
import app.channels.TmdbRepository
import repository.XtreamRepository


import settings.DebridSettingsViewModel
import settings.SettingsViewModel

import setup.SetupViewModel

import status.NetworkStatusViewModel

import storage.StorageHelper

import u4.d0_2

/**
 * Builds the dependency selected by [factoryId]. Scope index 0 covers the
 * application-wide dependencies, any other value the view models.
 */
class ServiceProvider(
    val component: MainComponent,
    val factoryId: Int,
    val scopeIndex: Int,
) : Q3.c_2<Any> {
    /**
     * Two-level dispatch: scopeIndex picks the table and factoryId the entry. An id with no branch
     * in its table, such as 6 in scope 0 or 5 in the other scope, throws AssertionError carrying
     * the id.
     */
    override fun get(): Any = when (scopeIndex) {
        SINGLETON_IDX -> when (factoryId) {
            // Ids 0, 18, 19 and 20 return a ServiceFactory holding this provider and the sub-ids
            // 0, 1, 2 and 3 in that order.
            0 -> ServiceFactory(this, 0)
            1 -> {
                val context: Context = component.contextHolder.a
                u2.a_2.w(context)
                // ProfileRepository takes the application context and the Json from jsonProvider;
                // JsonStore at id 24 is built from the same two inputs.
                ProfileRepository(context, component.jsonProvider.get() as Json)
            }
            2 -> {
                val json = Json(builderAction = C0_2(26))
                u2.a_2.w(json)
                json
            }
            3 -> {
                // Both DAOs come from the JankyDatabase provider's result, read once per DAO,
                // while the playlist DAO is fetched through MainComponent.playlistDao.
                val database = component.jankyDatabase.get() as JankyDatabase
                val channelDao = database.channelDao()
                u2.a_2.w(channelDao)
                val database1 = component.jankyDatabase.get() as JankyDatabase
                val categoryDao = database1.categoryDao()
                u2.a_2.w(categoryDao)
                val playlistDao = MainComponent.playlistDao(component)
                val httpFetcher = component.httpFetcher.get() as HttpFetcher
                val service = component.xtreamApiService.get() as XtreamApiService
                XtreamRepository(channelDao, categoryDao, playlistDao, httpFetcher, service)
            }
            4 -> {
                val context: Context = component.contextHolder.a
                u2.a_2.w(context)
                // Ids 4 and 16 share these builder settings and differ only in database class and
                // file name: janky.db here and epg.db there.
                val builder = S2.g_2.M(context, JankyDatabase::class.java, "janky.db")
                builder.l = false
                builder.m = true
                builder.k_3 = 3
                builder.b() as JankyDatabase
            }
            // HttpFetcher here and EpgClient at id 17 both wrap the client returned by the
            // okHttpClient provider.
            5 -> HttpFetcher(component.okHttpClient.get() as C4.w_2)
            7 -> {
                val retrofit = component.xtreamRetrofit.get() as T_2
                // Ids 7, 10 and 12 each take a built object from their component provider, pass it
                // the API interface's class and return the object it produces for that interface.
                retrofit.b(XtreamApiService::class.java)
            }
            8 -> {
                val client = component.okHttpClient.get() as C4.w_2
                val json = component.jsonProvider.get() as Json
                val builder = E_2(2)
                // Ids 8, 11 and 13 run the same steps and differ only in the base URL string. Each
                // sets the base URL and attaches the shared HTTP client. It then appends to the
                // builder's list a converter made from the shared Json for the application/json
                // media type, and builds.
                builder.a("http://localhost/")
                builder.a = client
                val pattern = C4.s_2.d
                val converterFactory = u2.a_2.x(json, K4.l_2.x("application/json"))
                (builder.c as ArrayList<Any?>).add(converterFactory)
                builder.b()
            }
            9 -> {
                val database = component.jankyDatabase.get() as JankyDatabase
                val mediaDao = database.mediaDao()
                u2.a_2.w(mediaDao)
                val database1 = component.jankyDatabase.get() as JankyDatabase
                val metadataDao = database1.metadataDao()
                u2.a_2.w(metadataDao)
                val xtreamApiService = component.xtreamApiService.get() as XtreamApiService
                val tmdbApiService = component.tmdbApiService.get() as TmdbApiService
                val omdbApiService = component.omdbApiService.get() as OmdbApiService
                val settingsStore = component.settingsStore.get() as SettingsStore
                // CatalogRepository combines two JankyDatabase DAOs with the Xtream, TMDB and OMDb
                // services and the settings store.
                CatalogRepository(mediaDao, metadataDao, xtreamApiService, tmdbApiService, omdbApiService, settingsStore)
            }
            10 -> {
                val retrofit = component.tmdbRetrofit.get() as T_2
                retrofit.b(TmdbApiService::class.java)
            }
            11 -> {
                val client = component.okHttpClient.get() as C4.w_2
                val json = component.jsonProvider.get() as Json
                val builder = E_2(2)
                builder.a("https://api.themoviedb.org/3/")
                builder.a = client
                val pattern = C4.s_2.d
                val converterFactory = u2.a_2.x(json, K4.l_2.x("application/json"))
                (builder.c as ArrayList<Any?>).add(converterFactory)
                builder.b()
            }
            12 -> {
                val retrofit = component.omdbRetrofit.get() as T_2
                retrofit.b(OmdbApiService::class.java)
            }
            13 -> {
                val client = component.okHttpClient.get() as C4.w_2
                val json = component.jsonProvider.get() as Json
                val builder = E_2(2)
                builder.a("https://www.omdbapi.com/")
                builder.a = client
                val pattern = C4.s_2.d
                val converterFactory = u2.a_2.x(json, K4.l_2.x("application/json"))
                (builder.c as ArrayList<Any?>).add(converterFactory)
                builder.b()
            }
            15 -> {
                val context: Context = component.contextHolder.a
                u2.a_2.w(context)
                val database = component.jankyDatabase.get() as JankyDatabase
                val channelDao = database.channelDao()
                u2.a_2.w(channelDao)
                val epgDao = MainComponent.epgDao(component)
                val playlistDao = MainComponent.playlistDao(component)
                val epgClient = component.epgClient.get() as EpgClient
                // EpgRepository spans both databases: the channel DAO comes from JankyDatabase and
                // the EPG DAO from EpgDatabase, plus the playlist DAO and the EPG download client.
                EpgRepository(context, channelDao, epgDao, playlistDao, epgClient)
            }
            16 -> {
                val context: Context = component.contextHolder.a
                u2.a_2.w(context)
                val builder = S2.g_2.M(context, EpgDatabase::class.java, "epg.db")
                builder.l = false
                builder.m = true
                builder.k_3 = 3
                builder.b() as EpgDatabase
            }
            17 -> EpgClient(component.okHttpClient.get() as C4.w_2)
            18 -> ServiceFactory(this, 1)
            19 -> ServiceFactory(this, 2)
            20 -> ServiceFactory(this, 3)
            21 -> {
                val context: Context = component.contextHolder.a
                u2.a_2.w(context)
                // Ids 21, 22 and 27 need only the application context; JsonStore at id 24 also
                // takes the shared Json.
                NetworkMonitor(context)
            }
            22 -> {
                val context: Context = component.contextHolder.a
                u2.a_2.w(context)
                StorageHelper(context)
            }
            24 -> {
                val context: Context = component.contextHolder.a
                u2.a_2.w(context)
                JsonStore(context, component.jsonProvider.get() as Json)
            }
            27 -> {
                val context: Context = component.contextHolder.a
                u2.a_2.w(context)
                FileStore(context)
            }
            else -> throw AssertionError(factoryId)
        }
        else -> when (factoryId) {
            // Every view model branch reads its dependencies through the same component providers
            // as scope 0, so each argument is whatever those providers return at construction
            // time.
            0 -> ConnectionViewModel(
                component.networkMonitor.get() as NetworkMonitor,
            )
            1 -> SettingsViewModel(
                component.profileRepository.get() as ProfileRepository,
                component.storageHelper.get() as StorageHelper,
            )
            2 -> {
                val companion = MainViewModel.Companion
                val profileRepository = component.profileRepository.get() as ProfileRepository
                val xtreamRepository = component.xtreamRepository.get() as XtreamRepository
                val epgDao = MainComponent.epgDao(component)
                val database = component.jankyDatabase.get() as JankyDatabase
                val libraryDao = database.libraryDao()
                u2.a_2.w(libraryDao)
                val playlistDao = MainComponent.playlistDao(component)
                val storageHelper = component.storageHelper.get() as StorageHelper
                val networkMonitor = component.networkMonitor.get() as NetworkMonitor
                val tmdbRepository = component.tmdbRepository.get() as TmdbRepository
                val jsonStore = component.jsonStore.get() as JsonStore
                // MainViewModel takes nine dependencies, mixing DAOs of both databases with
                // repositories, the storage helper, the network monitor and the JSON store; each
                // provider is read before construction in the order passed.
                MainViewModel(
                    profileRepository,
                    xtreamRepository,
                    epgDao,
                    libraryDao,
                    playlistDao,
                    storageHelper,
                    networkMonitor,
                    tmdbRepository,
                    jsonStore,
                )
            }
            // Pairs the Xtream repository with the EPG DAO.
            3 -> LiveViewModel(
                component.xtreamRepository.get() as XtreamRepository,
                MainComponent.epgDao(component),
            )
            // Uses the Xtream API service directly as well as the Xtream repository.
            4 -> PlaylistViewModel(
                component.profileRepository.get() as ProfileRepository,
                component.xtreamApiService.get() as XtreamApiService,
                component.xtreamRepository.get() as XtreamRepository,
                component.storageHelper.get() as StorageHelper,
            )
            8 -> {
                val context: Context = component.contextHolder.a
                u2.a_2.w(context)
                // SetupViewModel is the only view model here that takes the application context
                // directly.
                SetupViewModel(
                    context,
                    component.profileRepository.get() as ProfileRepository,
                    component.xtreamRepository.get() as XtreamRepository,
                )
            }
            // Calls TMDB through the service itself and also reads the catalogue repository and
            // the settings store.
            9 -> DiscoverViewModel(
                component.tmdbApiService.get() as TmdbApiService,
                component.profileRepository.get() as ProfileRepository,
                component.catalogRepository.get() as CatalogRepository,
                component.settingsStore.get() as SettingsStore,
            )
            // Same single dependency as ConnectionViewModel at id 0.
            10 -> NetworkStatusViewModel(
                component.networkMonitor.get() as NetworkMonitor,
            )
            11 -> FileStoreViewModel(
                component.fileStore.get() as FileStore,
            )
            12 -> {
                val profileRepository = component.profileRepository.get() as ProfileRepository
                val catalogRepository = component.catalogRepository.get() as CatalogRepository
                val xtreamRepository = component.xtreamRepository.get() as XtreamRepository
                val epgDao = MainComponent.epgDao(component)
                val fileStore = component.fileStore.get() as FileStore
                // FilesViewModel reaches the catalogue, the Xtream data, the guide DAO and the
                // file store, along with the profile repository.
                FilesViewModel(profileRepository, catalogRepository, xtreamRepository, epgDao, fileStore)
            }
            13 -> {
                val profileRepository = component.profileRepository.get() as ProfileRepository
                val viewModel = ProfileStateViewModel()
                val scope = Q_2.g(viewModel)
                val started: d0_2 = u4.W_2.a(2)
                // Shares the profile flow within the view model's scope.
                u4.T_2.p(profileRepository.profileFlow, scope, started, null)
                viewModel
            }
            15 -> ProfileViewModel(
                component.profileRepository.get() as ProfileRepository,
            )
            else -> throw AssertionError(factoryId)
        }
    }

    companion object {
        /**
         * Scope 0 is the only value with its own table; every other scopeIndex, negative ones
         * included, lands in the view model table.
         */
        private const val SINGLETON_IDX = 0
    }
}

// MainComponent members for the epg and playlist DAOs, which the databases here do not declare.
class MainComponentDaos {
    companion object {
        @JvmStatic
        fun epgDao(component: MainComponent): EpgDao {
            val database = component.epgDatabase.get() as EpgDatabase
            val epgDao = database.epgDao()
            u2.a_2.w(epgDao)
            return epgDao
        }

        @JvmStatic
        fun playlistDao(component: MainComponent): PlaylistDao {
            val database = component.jankyDatabase.get() as JankyDatabase
            val playlistDao = database.playlistDao()
            u2.a_2.w(playlistDao)
            return playlistDao
        }
    }
}
