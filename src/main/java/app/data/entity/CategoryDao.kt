package app.data.entity

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.withTransaction
import app.data.dao.DaoProvider
import app.data.dao.DaoStatement
import kotlinx.coroutines.flow.Flow

/**
 * DAO of the live categories (groups) table in janky.db. FlagUpdate and FlagAndTextUpdate hide or
 * show all of a profile's groups or one group through its flag statements.
 */
class CategoryDao(@JvmField val database: RoomDatabase) {
    @JvmField val insertAdapter = DaoProvider(database, DaoProvider.CATEGORIES)

    /** Binds profileName. */
    @JvmField val keyStatement = DaoStatement(database, "DELETE FROM categories WHERE profileName = ?")

    /** Binds isHidden and profileName. */
    @JvmField val flagStatement = DaoStatement(database, "UPDATE categories SET isHidden = ? WHERE profileName = ?")

    /** Binds isHidden, profileName and the group's name (the guide hides groups by name). */
    @JvmField val flagAndTextStatement =
        DaoStatement(database, "UPDATE categories SET isHidden = ? WHERE profileName = ? AND name = ?")

    /** Replaces all categories of [profileName] with [categories] in one transaction. */
    suspend fun replaceAll(profileName: String, categories: List<ChannelCategoryEntity>) {
        database.withTransaction {
            CoroutinesRoom.execute(database, true, DaoWriteTask(this, profileName, 0))
            CoroutinesRoom.execute(database, true, DaoWriteTask(this, ArrayList(categories), 1))
        }
    }

    /** Emits the profile's categories in server order again whenever the table changes. */
    @Suppress("UNCHECKED_CAST")
    fun observeByProfile(profileName: String): Flow<List<ChannelCategoryEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM categories WHERE profileName = ? ORDER BY sortOrder", 1)
        query.bindString(1, profileName)
        return CoroutinesRoom.createFlow(database, false, arrayOf("categories"), CategoryListQuery(this, query, 0))
            as Flow<List<ChannelCategoryEntity>>
    }
}
