package app.data.entity

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.data.dao.DaoProvider

/**
 * DAO of the profile_meta table in janky.db. JankyDatabase_Impl sets [database] and
 * [insertAdapter] before handing it out.
 */
class MetaDaoHolder {
    lateinit var database: RoomDatabase
    lateinit var insertAdapter: DaoProvider

    /** The refresh state of [profileName], or null before its first refresh. */
    suspend fun getMeta(profileName: String): EpgMetaRecord? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM profile_meta WHERE profileName = ? LIMIT 1", 1)
        query.bindString(1, profileName)
        return CoroutinesRoom.execute(database, false, CancellationSignal(), DaoWriteTask(this, query, 6))
            as EpgMetaRecord?
    }

    /** Inserts the record or replaces the profile's existing one. */
    suspend fun upsert(record: EpgMetaRecord) {
        CoroutinesRoom.execute(database, true, DaoWriteTask(this, record, 5))
    }
}
