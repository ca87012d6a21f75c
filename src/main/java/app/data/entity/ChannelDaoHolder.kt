package app.data.entity

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.withTransaction
import app.data.dao.DaoProvider
import app.data.dao.DaoStatement
import kotlinx.coroutines.flow.Flow

/**
 * DAO of the channels table in janky.db, in the shape Room generates: the Callables in this
 * package read and write through its database, statements and insert adapter.
 */
class ChannelDaoHolder(@JvmField val database: RoomDatabase) {
    @JvmField val insertAdapter = DaoProvider(database, DaoProvider.CHANNELS)

    /** Binds profileName. */
    @JvmField val keyStatement = DaoStatement(database, "DELETE FROM channels WHERE profileName = ?")

    /** Binds the XMLTV id, profileName and the channel id (see ProfileDeleteTask kind 0). */
    @JvmField val textStatement =
        DaoStatement(database, "UPDATE channels SET epgChannelId = ? WHERE profileName = ? AND id = ?")

    /** Replaces all channels of [profileName] with [channels] in one transaction. */
    suspend fun replaceAll(profileName: String, channels: List<ChannelEntity>) {
        database.withTransaction {
            CoroutinesRoom.execute(database, true, DaoWriteTask(this, profileName, 3))
            CoroutinesRoom.execute(database, true, DaoWriteTask(this, channels, 2))
        }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getByProfile(profileName: String): List<ChannelEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM channels WHERE profileName = ?", 1)
        query.bindString(1, profileName)
        return CoroutinesRoom.execute(database, false, CancellationSignal(), ChannelListQuery(this, query, 0))
            as List<ChannelEntity>
    }

    /** Emits the profile's channels again whenever the channels table changes. */
    @Suppress("UNCHECKED_CAST")
    fun observeByProfile(profileName: String): Flow<List<ChannelEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM channels WHERE profileName = ?", 1)
        query.bindString(1, profileName)
        return CoroutinesRoom.createFlow(database, false, arrayOf("channels"), ChannelListQuery(this, query, 3))
            as Flow<List<ChannelEntity>>
    }

    /** Channels of the profile whose name contains [query] (case-insensitive for ASCII), at most [limit]. */
    @Suppress("UNCHECKED_CAST")
    suspend fun searchByProfile(profileName: String, query: String, limit: Int): List<ChannelEntity> {
        val statement = RoomSQLiteQuery.acquire(
            "SELECT * FROM channels WHERE profileName = ? AND name LIKE '%' || ? || '%' ORDER BY name LIMIT ?", 3
        )
        statement.bindString(1, profileName)
        statement.bindString(2, query)
        statement.bindLong(3, limit.toLong())
        return CoroutinesRoom.execute(database, false, CancellationSignal(), ChannelListQuery(this, statement, 2))
            as List<ChannelEntity>
    }
}
