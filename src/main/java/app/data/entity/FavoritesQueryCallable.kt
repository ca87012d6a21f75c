package app.data.entity

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import app.dao.FavoritesRepository
import java.util.concurrent.Callable

/**
 * Reads favorites for a query on [owner]'s database. Kind 1 reads one EXISTS flag and releases the
 * query; kind 0 maps rows to FavoriteEntity and can run again (for a flow), so finalize releases it.
 */
class FavoritesQueryCallable(
    private val owner: FavoritesRepository,
    private val query: RoomSQLiteQuery,
    private val kind: Int = 0,
) : Callable<Any> {
    override fun call(): Any {
        val cursor = androidx.room.util.query(owner.database, query, false, null)
        try {
            if (kind == 1) return cursor.moveToFirst() && cursor.getInt(0) != 0
            val itemIdColumn = getColumnIndexOrThrow(cursor, "itemId")
            val profileNameColumn = getColumnIndexOrThrow(cursor, "profileName")
            val kindColumn = getColumnIndexOrThrow(cursor, "kind")
            val addedAtColumn = getColumnIndexOrThrow(cursor, "addedAtMs")
            val favorites = ArrayList<FavoriteEntity>(cursor.count)
            while (cursor.moveToNext()) {
                favorites.add(
                    FavoriteEntity(
                        cursor.getString(itemIdColumn), cursor.getString(profileNameColumn),
                        cursor.getString(kindColumn), cursor.getLong(addedAtColumn),
                    )
                )
            }
            return favorites
        } finally {
            cursor.close()
            if (kind == 1) query.release()
        }
    }

    protected fun finalize() {
        if (kind != 1) query.release()
    }
}
