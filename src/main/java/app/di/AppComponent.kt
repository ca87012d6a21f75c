package app.di

import com.player.janky.data.db.EpgDatabase
import com.player.janky.data.db.JankyDatabase

import dao.EpgDao
import dao.PlaylistDao

import kotlin.jvm.internal.q_2

/**
 * Holds one provider field per binding. The ids passed here must match the factoryId cases in
 * ServiceProvider.
 */
class MainComponent(
    val contextHolder: H1.m_2,
) : ApplicationComponent, N3.c_2, P3.a_2 {

    val component: MainComponent = this

    /**
     * Providers receive `this` while fields are still being assigned in declaration order. Nothing
     * may call get() during construction, since later fields such as okHttpClient are still null.
     */
    val jsonProvider: Q3.c_2<*> = q_2.h(this, 2)
    val profileRepository: Q3.c_2<*> = q_2.h(this, 1)
    val jankyDatabase: Q3.c_2<*> = q_2.h(this, 4)
    val okHttpClient: Q3.c_2<*> = q_2.h(this, 6)
    val httpFetcher: Q3.c_2<*> = q_2.h(this, 5)
    val xtreamRetrofit: Q3.c_2<*> = q_2.h(this, 8)
    val xtreamApiService: Q3.c_2<*> = q_2.h(this, 7)
    val xtreamRepository: Q3.c_2<*> = q_2.h(this, 3)
    val tmdbRetrofit: Q3.c_2<*> = q_2.h(this, 11)
    val tmdbApiService: Q3.c_2<*> = q_2.h(this, 10)
    val omdbRetrofit: Q3.c_2<*> = q_2.h(this, 13)
    val omdbApiService: Q3.c_2<*> = q_2.h(this, 12)
    val settingsStore: Q3.c_2<*> = q_2.h(this, 14)
    val catalogRepository: Q3.c_2<*> = q_2.h(this, 9)
    val epgDatabase: Q3.c_2<*> = q_2.h(this, 16)
    val epgClient: Q3.c_2<*> = q_2.h(this, 17)
    val epgRepository: Q3.c_2<*> = q_2.h(this, 15)
    /**
     * These four fields are built with Q3.d_2.a, unlike the q_2.h and Q3.a_2.a fields around them.
     */
    val firstServiceFactory: Q3.c_2<*> = Q3.d_2.a(ServiceProvider(this, 0, 0))
    val secondServiceFactory: Q3.c_2<*> = Q3.d_2.a(ServiceProvider(this, 18, 0))
    val thirdServiceFactory: Q3.c_2<*> = Q3.d_2.a(ServiceProvider(this, 19, 0))
    val fourthServiceFactory: Q3.c_2<*> = Q3.d_2.a(ServiceProvider(this, 20, 0))
    val networkMonitor: Q3.c_2<*> = q_2.h(this, 21)
    val storageHelper: Q3.c_2<*> = q_2.h(this, 22)
    val tmdbRepository: Q3.c_2<*> = q_2.h(this, 23)
    val jsonStore: Q3.c_2<*> = q_2.h(this, 24)
    /**
     * The debrid, file and stream-source fields are built with Q3.a_2.a over ServiceProvider.
     */
    val realDebridClient: Q3.c_2<*> = Q3.a_2.a(ServiceProvider(this, 25, 0))
    val torBoxClient: Q3.c_2<*> = Q3.a_2.a(ServiceProvider(this, 26, 0))
    val fileStore: Q3.c_2<*> = Q3.a_2.a(ServiceProvider(this, 27, 0))
    val torrentioProvider: Q3.c_2<*> = Q3.a_2.a(ServiceProvider(this, 29, 0))
    val zileanProvider: Q3.c_2<*> = Q3.a_2.a(ServiceProvider(this, 30, 0))
    val streamSourceRepository: Q3.c_2<*> = Q3.a_2.a(ServiceProvider(this, 28, 0))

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
