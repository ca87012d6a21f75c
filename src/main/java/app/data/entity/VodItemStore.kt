/*
 * Reads and writes vod_items rows, scoped by profile and media type, through Room. Each one-shot
 * read acquires a RoomSQLiteQuery, binds profileName and then type.name, and passes it to read,
 * which maps the rows with rows on Room's executor and then releases the query. observe passes the
 * same mapping to a flow that runs again on every vod_items change and keeps its query. Writes go
 * through DaoWriteTask kind 9 or through ProfileDeleteTask in 500-id batches. Type is stored and
 * matched by its enum name, and rows maps it back with MediaType.valueOf.
 */
package app.data.entity

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.withTransaction
import app.data.dao.DaoProvider
import app.stream.MediaType
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/** DAO of the vod_items table (movies and series of each service's catalogue) in janky.db. */
class VodItemStore(@JvmField val database: RoomDatabase) {
    @JvmField val insertAdapter = DaoProvider(database, DaoProvider.VOD_ITEMS)

    /**
     * Returns null when nothing matches, because read gives an empty list and firstOrNull turns it
     * into null.
     */
    suspend fun getById(profileName: String, id: String): VodEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM vod_items WHERE profileName = ? AND id = ? LIMIT 1", 2)
        query.bindString(1, profileName)
        query.bindString(2, id)
        return read(query).firstOrNull()
    }

    /** All items of one type of the profile, by name. */
    suspend fun getItems(profileName: String, type: MediaType): List<VodEntity> {
        // The profileName and type filter matches the table's index; ORDER BY name uses SQLite's
        // default BINARY collation, so uppercase names sort before lowercase ones.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM vod_items WHERE profileName = ? AND type = ? ORDER BY name", 2)
        query.bindString(1, profileName)
        query.bindString(2, type.name)
        return read(query)
    }

    /** Inserts the items, replacing stored ones with the same profile, type and id. */
    suspend fun upsertAll(items: List<VodEntity>) {
        // Kind 9 selects the vod_items insert in DaoWriteTask, and true makes Room run it inside a
        // transaction.
        CoroutinesRoom.execute(database, true, DaoWriteTask(this, items, 9))
    }

    suspend fun getIdsByType(profileName: String, type: MediaType): Set<String> {
        val query = RoomSQLiteQuery.acquire("SELECT id FROM vod_items WHERE profileName = ? AND type = ?", 2)
        query.bindString(1, profileName)
        query.bindString(2, type.name)
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable {
            val cursor = androidx.room.util.query(database, query, false, null)
            try {
                // Only id is selected, so column 0 is the id; an empty result gives an empty set,
                // and duplicate ids collapse into one entry.
                val ids = HashSet<String>(cursor.count)
                while (cursor.moveToNext()) ids.add(cursor.getString(0))
                ids
            } finally {
                cursor.close()
                // Released here because this query runs once, unlike the query kept by observe.
                query.release()
            }
        })
    }

    /** Deletes the given ids of one type, at most 500 per statement to stay under SQLite's bind limit. */
    suspend fun deleteByIds(profileName: String, type: MediaType, ids: Set<String>) {
        database.withTransaction {
            // One ProfileDeleteTask runs per chunk, for example 1,200 ids give chunks of 500, 500
            // and 200; the surrounding transaction commits them together, and an empty set runs
            // none.
            for (chunk in ids.chunked(500)) {
                CoroutinesRoom.execute(database, true, ProfileDeleteTask(this, chunk, profileName, type))
            }
        }
    }

    /** Items of one type whose name contains [query] (case-insensitive for ASCII), at most [limit]. */
    suspend fun search(profileName: String, type: MediaType, query: String, limit: Int): List<VodEntity> {
        // The % and _ characters in query act as LIKE wildcards, since no ESCAPE clause is given.
        val statement = RoomSQLiteQuery.acquire(
            "SELECT * FROM vod_items WHERE profileName = ? AND type = ? AND name LIKE '%' || ? || '%' ORDER BY name LIMIT ?", 4
        )
        statement.bindString(1, profileName)
        statement.bindString(2, type.name)
        statement.bindString(3, query)
        // The limit is bound as a long; SQLite treats a negative LIMIT as no limit.
        statement.bindLong(4, limit.toLong())
        return read(statement)
    }

    /**
     * Emits the profile's items of one type, by name, again whenever the table changes; a null
     * [categoryId] takes every category.
     */
    fun observe(profileName: String, type: MediaType, categoryId: String?): Flow<List<VodEntity>> {
        // Slot 3 can be bound before slots 1 and 2 because both branches bind those below; each
        // acquire's argument count must equal its placeholders.
        val query = if (categoryId != null) {
            RoomSQLiteQuery.acquire(
                "SELECT * FROM vod_items WHERE profileName = ? AND type = ? AND categoryId = ? ORDER BY name", 3
            ).also { it.bindString(3, categoryId) }
        } else {
            RoomSQLiteQuery.acquire("SELECT * FROM vod_items WHERE profileName = ? AND type = ? ORDER BY name", 2)
        }
        query.bindString(1, profileName)
        query.bindString(2, type.name)
        // The query is run again on every change, so it is not released.
        return CoroutinesRoom.createFlow(database, false, arrayOf("vod_items"), Callable { rows(query) })
    }

    /** Runs [query] once and maps its rows; the query is released afterwards. */
    private suspend fun read(query: RoomSQLiteQuery): List<VodEntity> =
        CoroutinesRoom.execute(database, false, CancellationSignal(), Callable {
            // finally releases the query back to Room's pool even when mapping throws.
            try {
                rows(query)
            } finally {
                query.release()
            }
        })

    /**
     * Shared by read and observe; closes the cursor but never the query, leaving release to the
     * caller.
     */
    private fun rows(query: RoomSQLiteQuery): List<VodEntity> {
        val cursor = androidx.room.util.query(database, query, false, null)
        try {
            // Columns are looked up by name, so the order of SELECT * doesn't matter; a missing
            // column throws IllegalArgumentException.
            val idColumn = getColumnIndexOrThrow(cursor, "id")
            val nameColumn = getColumnIndexOrThrow(cursor, "name")
            val posterUrlColumn = getColumnIndexOrThrow(cursor, "posterUrl")
            val backdropUrlColumn = getColumnIndexOrThrow(cursor, "backdropUrl")
            val categoryIdColumn = getColumnIndexOrThrow(cursor, "categoryId")
            val typeColumn = getColumnIndexOrThrow(cursor, "type")
            val profileNameColumn = getColumnIndexOrThrow(cursor, "profileName")
            val ratingColumn = getColumnIndexOrThrow(cursor, "rating")
            val plotColumn = getColumnIndexOrThrow(cursor, "plot")
            val tmdbIdColumn = getColumnIndexOrThrow(cursor, "tmdbId")
            val containerExtColumn = getColumnIndexOrThrow(cursor, "containerExt")
            val items = ArrayList<VodEntity>(cursor.count)
            while (cursor.moveToNext()) {
                // MediaType.valueOf throws IllegalArgumentException for a stored type string that
                // isn't an enum name, which aborts the whole read.
                items.add(
                    VodEntity(
                        cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(posterUrlColumn),
                        cursor.getString(backdropUrlColumn), cursor.getString(categoryIdColumn),
                        MediaType.valueOf(cursor.getString(typeColumn)), cursor.getString(profileNameColumn),
                        cursor.getString(ratingColumn), cursor.getString(plotColumn), cursor.getString(tmdbIdColumn),
                        cursor.getString(containerExtColumn),
                    )
                )
            }
            return items
        } finally {
            // Closed in finally so the cursor is freed even when a getter or valueOf throws.
            cursor.close()
        }
    }
}
