package app.browse

import app.data.entity.CategoryHiddenCallable
import com.player.janky.data.db.JankyDatabase_Impl
import kotlinx.coroutines.CoroutineScope

class CategoryUpdateJob(
    private val viewModel: BrowseViewModel,
    private val profileName: String,
    private val categoryName: String,
    private val hidden: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val categoryDao = viewModel.categoryRepository.categoryDao
        val updateCallable = CategoryHiddenCallable(categoryDao, hidden, profileName, categoryName)
        // The write completes before the reload, so the reload sees the new hidden state.
        E2.f_2.v(categoryDao.db as JankyDatabase_Impl, updateCallable)
        // Reload only when the category just hidden is the one shown. Unhiding it, or hiding
        // another category, leaves the list unchanged.
        if (hidden && viewModel.selectedProfile.value == profileName
            && viewModel.selectedCategory.value == categoryName
        ) {
            viewModel.reloadChannels()
        }
    }
}
