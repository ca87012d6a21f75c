package app.dao

import androidx.room.RoomDatabase
import app.data.dao.DaoProvider
import app.data.dao.DaoStatement

/**
 * DAO of the favorites table in janky.db. DaoWriteTask kind 4 inserts, FavoriteDeleteCallable
 * deletes and FavoritesQueryCallable reads through it.
 */
class FavoritesRepository(@JvmField val database: RoomDatabase) {
    @JvmField val insertAdapter = DaoProvider(database, DaoProvider.FAVORITES)

    /** Binds the item id and profileName. */
    @JvmField val deleteStatement = DaoStatement(database, "DELETE FROM favorites WHERE itemId = ? AND profileName = ?")
}
