/*
 * Deletes the favorite row that matches both the channel's id and its profile name, inside a write
 * transaction, and does nothing at all for a channel whose profile name is blank.
 */
package app.browse

import app.data.entity.FavoriteDeleteCallable
import app.stream.Channel
import androidx.room.CoroutinesRoom
import kotlinx.coroutines.CoroutineScope

class FavoriteRemoveJob(
    private val channel: Channel,
    private val viewModel: BrowseViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val profileName = channel.profileName
        if (profileName.isBlank()) {
            return
        }
        val favoritesRepo = viewModel.favoritesRepo
        val deleteCallable = FavoriteDeleteCallable(0, favoritesRepo, channel.id, profileName)
        CoroutinesRoom.execute(favoritesRepo.database, true, deleteCallable)
    }
}
