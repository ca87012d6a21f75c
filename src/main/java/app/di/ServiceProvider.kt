/*
 * Builds services for MainComponent: get() first branches on scopeIndex, then on factoryId, and
 * constructs exactly one object. It builds its dependencies by calling get() on the component's
 * fields. Because those fields are memoized, objects such as Json, the OkHttpClient and both Room
 * databases are built once and then reused across every branch. ServiceProvider itself caches
 * nothing, so each get() builds a new object, and only the component's wrappers make a service
 * shared. The same id means different things in the two scopes. For example, 6 is the HTTP client
 * in scope 0 and the browse view model in any other scope. An unknown id throws an AssertionError
 * carrying that id.
 */
package app.di

import android.content.Context

import app.channels.CatalogIngestor
import app.channels.ChannelRepository
import app.channels.EpgIngester
import app.channels.ProfileRepository
import app.telladex.TellaDexViewModel
import app.channels.RegionStore
import app.channels.SecretsRepository
import app.channels.UserOrderStore
import app.browse.BrowseViewModel
import app.channels.TmdbRepository
import app.details.MediaInfoViewModel
import app.details.PersonViewModel
import app.history.ui.SearchViewModel
import app.history.ui.SearchSettingsViewModel
import app.channels.SourceRepository
import app.nav.PlaybackViewModel
import app.player.episode.SourcesViewModel
import app.omdb.OmdbApiService
import app.player.episode.SeriesDetailViewModel
import app.telladex.PairingViewModel
import app.login.LoginViewModel
import app.vod.playlist.PlaybackController
import app.vod.playlist.VodViewModel

import com.player.janky.data.db.EpgDatabase
import com.player.janky.data.db.JankyDatabase
import com.player.janky.data.remote.debrid.RealDebridClient
import com.player.janky.data.remote.debrid.TorBoxClient
import com.player.janky.data.remote.sources.TorrentioProvider
import com.player.janky.data.remote.sources.ZileanProvider
import com.player.janky.data.remote.tmdb.TmdbApiService
import com.player.janky.data.remote.xtream.XtreamApiService

import androidx.room.Room

import dagger.internal.Preconditions

import java.util.concurrent.TimeUnit

import kotlinx.serialization.json.Json

import loader.EpgParser
import loader.M3uParser

import refresh.WorkScheduler

import okhttp3.OkHttpClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Builds the dependency selected by [factoryId]. Scope index 0 covers the
 * application-wide dependencies, any other value the view models.
 */
class ServiceProvider(
    val component: MainComponent,
    val factoryId: Int,
    val scopeIndex: Int,
) : javax.inject.Provider<Any> {
    /**
     * Every `as` cast below assumes the component field yields that exact type; if a field's id
     * selected a different branch, the cast would throw a ClassCastException at first use.
     */
    override fun get(): Any = when (scopeIndex) {
        SINGLETON_IDX -> when (factoryId) {
            // Ids 0, 18, 19 and 20 return a ServiceFactory with indices 0 to 3; each receives this
            // provider and so can reach the component.
            0 -> ServiceFactory(this, 0)
            1 -> {
                val context: Context = component.contextHolder
                // Depends on id 2, so resolving a ProfileRepository first builds the shared Json
                // if it does not exist yet.
                ProfileRepository(context, component.jsonProvider.get() as Json)
            }
            2 -> {
                // ignoreUnknownKeys skips response fields with no matching property, isLenient
                // accepts relaxed JSON such as unquoted strings, and coerceInputValues turns a
                // null or unknown enum value into the property's default when one exists.
                val json = Json {
                    ignoreUnknownKeys = true
                    isLenient = true
                    coerceInputValues = true
                }
                // Throws a NullPointerException only for a null value; the json built above is
                // non-null, so it is returned as is.
                Preconditions.checkNotNullFromProvides(json)
            }
            4 -> {
                val context: Context = component.contextHolder
                val builder = Room.databaseBuilder(context, JankyDatabase::class.java, "janky.db")
                // When the schema version changes with no migration path, including a downgrade,
                // Room recreates the tables and drops the stored data instead of failing to open
                // the database.
                builder.fallbackToDestructiveMigration(true)
                builder.fallbackToDestructiveMigrationOnDowngrade(true)
                builder.build()
            }
            6 -> {
                val builder = OkHttpClient.Builder()
                // The connect attempt gives up after 15 seconds and each read after 30; every
                // Retrofit instance and HTTP client below inherits these limits through the shared
                // client.
                builder.connectTimeout(15L, TimeUnit.SECONDS)
                builder.readTimeout(30L, TimeUnit.SECONDS)
                val logging = HttpLoggingInterceptor()
                // BASIC logs the request line and the response status, time and size, but no
                // headers or bodies.
                logging.level = HttpLoggingInterceptor.Level.BASIC
                builder.addInterceptor(logging)
                builder.build()
            }
            7 -> {
                // Uses the Retrofit from id 8, so every Xtream call goes through the shared client
                // and Json converter.
                val retrofit = component.xtreamRetrofit.get() as Retrofit
                retrofit.create(XtreamApiService::class.java)
            }
            8 -> {
                val client = component.okHttpClient.get() as OkHttpClient
                val json = component.jsonProvider.get() as Json
                val builder = Retrofit.Builder()
                // Retrofit needs a base URL ending in "/" before build(); relative endpoint paths
                // are resolved against it.
                builder.baseUrl("http://localhost/")
                builder.client(client)
                // Response bodies are parsed with the shared lenient Json; the converter uses
                // "application/json" as the media type for request bodies.
                val converterFactory = json.asConverterFactory("application/json".toMediaType())
                builder.addConverterFactory(converterFactory)
                builder.build()
            }
            9 -> {
                // The movie and series catalogue: both DAOs come from "janky.db".
                val database = component.jankyDatabase.get() as JankyDatabase
                // Resolving this forces the Xtream, TMDB and OMDb services to exist, and with them
                // their Retrofit instances and the shared client.
                CatalogIngestor(
                    database.vodDao(),
                    database.vodCategoryDao(),
                    component.xtreamApiService.get() as XtreamApiService,
                    component.tmdbApiService.get() as TmdbApiService,
                    component.omdbApiService.get() as OmdbApiService,
                    component.settingsStore.get() as SecretsRepository,
                )
            }
            10 -> {
                val retrofit = component.tmdbRetrofit.get() as Retrofit
                retrofit.create(TmdbApiService::class.java)
            }
            11 -> {
                val client = component.okHttpClient.get() as OkHttpClient
                val json = component.jsonProvider.get() as Json
                val builder = Retrofit.Builder()
                builder.baseUrl("https://api.themoviedb.org/3/")
                builder.client(client)
                val converterFactory = json.asConverterFactory("application/json".toMediaType())
                builder.addConverterFactory(converterFactory)
                builder.build()
            }
            12 -> {
                val retrofit = component.omdbRetrofit.get() as Retrofit
                retrofit.create(OmdbApiService::class.java)
            }
            13 -> {
                val client = component.okHttpClient.get() as OkHttpClient
                val json = component.jsonProvider.get() as Json
                val builder = Retrofit.Builder()
                // OMDb gets its own Retrofit instance with this base, but it shares the client and
                // the Json converter with the others.
                builder.baseUrl("https://www.omdbapi.com/")
                builder.client(client)
                val converterFactory = json.asConverterFactory("application/json".toMediaType())
                builder.addConverterFactory(converterFactory)
                builder.build()
            }
            14 -> {
                val context: Context = component.contextHolder
                // Only needs the Context; the TMDB, catalogue, debrid pairing and stream-source
                // code all read the same instance through id 14.
                SecretsRepository(context)
            }
            15 -> {
                val context: Context = component.contextHolder
                val database = component.jankyDatabase.get() as JankyDatabase
                // The EPG DAO comes from "epg.db", while the channel and profile DAOs come from
                // "janky.db". This repository spans both files.
                val epgDao = (component.epgDatabase.get() as EpgDatabase).epgProgramDao()
                // Id 17 produces the EpgParser, which downloads through the shared OkHttpClient.
                val epgClient = component.epgClient.get() as EpgParser
                EpgIngester(context, database.channelDao(), epgDao, database.profileDao(), epgClient)
            }
            16 -> {
                val context: Context = component.contextHolder
                // A separate file, "epg.db", with the same destructive fallback, so its programme
                // data is reset independently of "janky.db".
                val builder = Room.databaseBuilder(context, EpgDatabase::class.java, "epg.db")
                builder.fallbackToDestructiveMigration(true)
                builder.fallbackToDestructiveMigrationOnDowngrade(true)
                builder.build()
            }
            17 -> EpgParser(component.okHttpClient.get() as OkHttpClient)
            // Ids 18 to 20 map to ServiceFactory indices 1 to 3, matching the refresh-channels,
            // refresh-EPG and refresh-VOD worker fields.
            18 -> ServiceFactory(this, 1)
            19 -> ServiceFactory(this, 2)
            20 -> ServiceFactory(this, 3)
            // Both debrid clients and both source providers below are built from the same client
            // and Json pair.
            25 -> RealDebridClient(
                component.okHttpClient.get() as OkHttpClient,
                component.jsonProvider.get() as Json,
            )
            26 -> TorBoxClient(
                component.okHttpClient.get() as OkHttpClient,
                component.jsonProvider.get() as Json,
            )
            // Combines two source providers with two debrid clients and the secrets store; reached
            // through the streamSourceRepository field.
            28 -> SourceRepository(
                component.torrentioProvider.get() as TorrentioProvider,
                component.zileanProvider.get() as ZileanProvider,
                component.realDebridClient.get() as RealDebridClient,
                component.torBoxClient.get() as TorBoxClient,
                component.settingsStore.get() as SecretsRepository,
            )
            29 -> TorrentioProvider(
                component.okHttpClient.get() as OkHttpClient,
                component.jsonProvider.get() as Json,
            )
            30 -> ZileanProvider(
                component.okHttpClient.get() as OkHttpClient,
                component.jsonProvider.get() as Json,
            )
            // Memoized in the component, so every consumer of id 31 shares one controller built
            // only from the Context.
            31 -> {
                val context: Context = component.contextHolder
                PlaybackController(context)
            }
            32 -> {
                val database = component.jankyDatabase.get() as JankyDatabase
                // Channel, category and profile DAOs all come from "janky.db"; playlist loading
                // goes through the M3uParser of id 33.
                ChannelRepository(
                    database.channelDao(),
                    database.categoryDao(),
                    database.profileDao(),
                    component.m3uParser.get() as M3uParser,
                    component.xtreamApiService.get() as XtreamApiService,
                )
            }
            33 -> M3uParser(component.okHttpClient.get() as OkHttpClient)
            // The ids in this when are not in numeric order; matching is by value, so the order of
            // the branches has no effect.
            40 -> UserOrderStore(component.contextHolder, component.jsonProvider.get() as Json)
            50 -> RegionStore(component.contextHolder)
            34 -> WorkScheduler(component.contextHolder)
            // Id 23 needs the TMDB service and the secrets store; its provider field is memoized,
            // so the browse and series view models share one instance.
            23 -> TmdbRepository(
                component.tmdbApiService.get() as TmdbApiService,
                component.settingsStore.get() as SecretsRepository,
            )
            else -> throw AssertionError(factoryId)
        }
        else -> when (factoryId) {
            // View-model branch: nothing here is cached, so each get() constructs a new view model
            // on top of the shared singletons.
            6 -> BrowseViewModel(
                component.profileRepository.get() as ProfileRepository,
                component.channelRepository.get() as ChannelRepository,
                (component.epgDatabase.get() as EpgDatabase).epgProgramDao(),
                (component.jankyDatabase.get() as JankyDatabase).favoritesDao(),
                (component.jankyDatabase.get() as JankyDatabase).profileDao(),
                component.workScheduler.get() as WorkScheduler,
                component.playbackController.get() as PlaybackController,
                component.tmdbRepository.get() as TmdbRepository,
                component.userOrderStore.get() as UserOrderStore,
            )
            // Pairing reads and writes the secrets store that the debrid clients' consumers also
            // read.
            7 -> PairingViewModel(
                component.settingsStore.get() as SecretsRepository,
                component.realDebridClient.get() as RealDebridClient,
                component.torBoxClient.get() as TorBoxClient,
            )
            // Takes the same memoized PlaybackController that BrowseViewModel receives.
            17 -> PlaybackViewModel(component.playbackController.get() as PlaybackController)
            19 -> LoginViewModel(
                component.profileRepository.get() as ProfileRepository,
                component.xtreamApiService.get() as XtreamApiService,
                component.channelRepository.get() as ChannelRepository,
                component.workScheduler.get() as WorkScheduler,
            )
            // Uses the catalogue DAOs directly next to the CatalogIngestor, which reads the same
            // "janky.db" tables.
            18 -> {
                val database = component.jankyDatabase.get() as JankyDatabase
                VodViewModel(
                    database.vodCategoryDao(),
                    database.vodDao(),
                    component.catalogRepository.get() as CatalogIngestor,
                    component.profileRepository.get() as ProfileRepository,
                )
            }
            20 -> MediaInfoViewModel(
                component.profileRepository.get() as ProfileRepository,
                component.catalogRepository.get() as CatalogIngestor,
            )
            21 -> SeriesDetailViewModel(
                component.profileRepository.get() as ProfileRepository,
                component.catalogRepository.get() as CatalogIngestor,
                component.tmdbRepository.get() as TmdbRepository,
            )
            22 -> PersonViewModel(
                component.tmdbApiService.get() as TmdbApiService,
                component.profileRepository.get() as ProfileRepository,
                component.catalogRepository.get() as CatalogIngestor,
                component.settingsStore.get() as SecretsRepository,
            )
            // Searches across the catalogue and the channels, filtered through the shared
            // RegionStore.
            40 -> SearchViewModel(
                component.profileRepository.get() as ProfileRepository,
                component.catalogRepository.get() as CatalogIngestor,
                component.channelRepository.get() as ChannelRepository,
                component.regionStore.get() as RegionStore,
            )
            45 -> TellaDexViewModel(
                component.profileRepository.get() as ProfileRepository,
                component.workScheduler.get() as WorkScheduler,
            )
            // Takes the same memoized RegionStore as SearchViewModel, so settings changed here are
            // seen by search.
            41 -> SearchSettingsViewModel(component.regionStore.get() as RegionStore)
            // The only view model that reaches the stream-source repository (id 28).
            30 -> SourcesViewModel(
                component.profileRepository.get() as ProfileRepository,
                component.catalogRepository.get() as CatalogIngestor,
                component.streamSourceRepository.get() as SourceRepository,
                component.tmdbApiService.get() as TmdbApiService,
            )
            else -> throw AssertionError(factoryId)
        }
    }

    companion object {
        /**
         * Every MainComponent field passes this value, so all of them take the singleton branch.
         */
        private const val SINGLETON_IDX = 0
    }
}
