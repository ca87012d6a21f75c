/*
 * Sets the hidden flag of one named category of a profile through FlagAndTextUpdate in a write
 * transaction, then reloads channels when that category is the one being browsed.
 */
package app.browse

import androidx.room.CoroutinesRoom
import app.data.entity.FlagAndTextUpdate
import kotlinx.coroutines.CoroutineScope

class CategoryUpdateJob(
    private val viewModel: BrowseViewModel,
    private val profileName: String,
    private val categoryName: String,
    private val hidden: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val categoryDao = viewModel.channelRepo.categoryDao
        val updateCallable = FlagAndTextUpdate(categoryDao, hidden, profileName, categoryName)
        CoroutinesRoom.execute(categoryDao.database, true, updateCallable)
        // Unhiding a category, or hiding one that is not open, leaves the current list as it is,
        // so no reload is done.
        if (hidden && viewModel.state.value.serviceName == profileName
            && viewModel.state.value.groupName == categoryName
        ) {
            viewModel.reloadChannels()
        }
    }
}
