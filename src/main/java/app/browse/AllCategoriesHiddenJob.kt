/*
 * Writes one hidden flag to all of a profile's categories through FlagUpdate in a write
 * transaction, then refreshes the channel list only if that change can affect what is on screen.
 */
package app.browse

import androidx.room.CoroutinesRoom
import app.data.entity.FlagUpdate
import kotlinx.coroutines.CoroutineScope

class AllCategoriesHiddenJob(
    private val viewModel: BrowseViewModel,
    private val profileName: String,
    private val hidden: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val categoryDao = viewModel.channelRepo.categoryDao
        val updateCallable = FlagUpdate(categoryDao, hidden, profileName)
        CoroutinesRoom.execute(categoryDao.database, true, updateCallable)
        // A reload happens only when hiding, only for the profile being browsed, and never while
        // favorites are shown.
        if (hidden && viewModel.state.value.serviceName == profileName
            && !viewModel.state.value.showingFavorites
        ) {
            viewModel.reloadChannels()
        }
    }
}
