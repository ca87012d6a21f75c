/*
 * Adds a channel as a favorite of its profile unless one already exists, by running a cancellable
 * read-only EXISTS query first and then inserting a FavoriteEntity inside a write transaction.
 */
package app.browse

import android.os.CancellationSignal
import app.data.entity.DaoWriteTask
import app.data.entity.FavoriteEntity
import app.data.entity.FavoritesQueryCallable
import app.stream.Channel
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.CoroutineScope

class FavoriteInsertJob(
    private val channel: Channel,
    private val viewModel: BrowseViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val favoritesRepo = viewModel.favoritesRepo
        val profileName = channel.profileName
        // Blank profiles return before any database work.
        if (profileName.isBlank()) {
            return
        }
        // Skip the insert when this profile already has the channel as a favorite
        val query = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM favorites WHERE profileName = ? AND itemId = ?)", 2)
        query.bindString(1, profileName)
        query.bindString(2, channel.id)
        // A fresh signal lets Room cancel the read if the calling coroutine is cancelled.
        val signal = CancellationSignal()
        val queryCallable = FavoritesQueryCallable(favoritesRepo, query, 1)
        // The EXISTS query yields a single true or false, which is cast straight to Boolean.
        val exists = CoroutinesRoom.execute(favoritesRepo.database, false, signal, queryCallable) as Boolean
        if (exists) {
            return
        }
        // The new row stores the insert time in epoch milliseconds and the item type "channel".
        val addedAt = System.currentTimeMillis()
        val favorite = FavoriteEntity(channel.id, profileName, "channel", addedAt)
        val insertCallable = DaoWriteTask(favoritesRepo, favorite, 4)
        CoroutinesRoom.execute(favoritesRepo.database, true, insertCallable)
    }
}
