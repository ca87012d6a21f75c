package app.data.entity

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.withTransaction
import app.data.dao.DaoProvider
import app.data.dao.DaoStatement
import app.stream.MediaType
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * DAO of the vod_categories table in janky.db. DaoWriteTask kind 8 reads its rows for a query on
 * this DAO's database.
 */
class CategoryRepository(@JvmField val database: RoomDatabase) {
    @JvmField val insertAdapter = DaoProvider(database, DaoProvider.VOD_CATEGORIES)

    /** Binds profileName and the type name. */
    @JvmField val keyStatement = DaoStatement(database, "DELETE FROM vod_categories WHERE profileName = ? AND type = ?")

    /** Replaces the profile's categories of one type with [categories] in one transaction. */
    suspend fun replaceForProfile(profileName: String, type: MediaType, categories: List<CategoryEntity>) {
        database.withTransaction {
            CoroutinesRoom.execute(database, true, Callable {
                val statement = keyStatement.acquire()
                try {
                    statement.bindString(1, profileName)
                    statement.bindString(2, type.name)
                    statement.executeUpdateDelete()
                } finally {
                    keyStatement.release(statement)
                }
            })
            CoroutinesRoom.execute(database, true, DaoWriteTask(this, categories, 7))
        }
    }

    /** Emits the profile's categories of one type in server order again whenever the table changes. */
    @Suppress("UNCHECKED_CAST")
    fun observe(profileName: String, type: MediaType): Flow<List<CategoryEntity>> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM vod_categories WHERE profileName = ? AND type = ? ORDER BY sortOrder, name", 2
        )
        query.bindString(1, profileName)
        query.bindString(2, type.name)
        return CoroutinesRoom.createFlow(database, false, arrayOf("vod_categories"), DaoWriteTask(this, query, 8))
            as Flow<List<CategoryEntity>>
    }
}
