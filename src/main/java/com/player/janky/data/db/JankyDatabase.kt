package com.player.janky.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.dao.FavoritesRepository
import app.data.entity.CategoryDao
import app.data.entity.CategoryEntity
import app.data.entity.ChannelCategoryEntity
import app.data.entity.CategoryRepository
import app.data.entity.ChannelDaoHolder
import app.data.entity.ChannelEntity
import app.data.entity.EpgMetaRecord
import app.data.entity.FavoriteEntity
import app.data.entity.MetaDaoHolder
import app.data.entity.VodEntity
import app.data.entity.VodItemStore

/**
 * "janky.db": live channels and groups, the movie and series catalogues, favourites and the
 * per-service refresh state. JankyDatabase_Impl builds the DAOs.
 */
@Database(
    entities = [
        ChannelEntity::class, ChannelCategoryEntity::class, VodEntity::class, CategoryEntity::class,
        FavoriteEntity::class, EpgMetaRecord::class,
    ],
    version = 1,
    exportSchema = false,
)
abstract class JankyDatabase : RoomDatabase() {
    abstract fun channelDao(): ChannelDaoHolder
    abstract fun categoryDao(): CategoryDao
    abstract fun vodDao(): VodItemStore
    abstract fun vodCategoryDao(): CategoryRepository
    abstract fun favoritesDao(): FavoritesRepository
    abstract fun profileDao(): MetaDaoHolder

    /** Starts table observation once the file is open; the schema callback calls it. */
    internal fun onOpened(db: SupportSQLiteDatabase) = internalInitInvalidationTracker(db)
}
