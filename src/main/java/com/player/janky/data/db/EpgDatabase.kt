package com.player.janky.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.entity.EpgDaoHolder
import app.data.entity.EpgProgramEntity

/** "epg.db": the XMLTV programmes, kept apart from janky.db. EpgDatabase_Impl builds the DAO. */
@Database(entities = [EpgProgramEntity::class], version = 1, exportSchema = false)
abstract class EpgDatabase : RoomDatabase() {
    abstract fun epgProgramDao(): EpgDaoHolder

    /** Starts table observation once the file is open; the schema callback calls it. */
    internal fun onOpened(db: SupportSQLiteDatabase) = internalInitInvalidationTracker(db)
}
