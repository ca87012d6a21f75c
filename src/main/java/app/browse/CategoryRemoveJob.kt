package app.browse

import app.data.entity.ProfileCategoriesHiddenCallable
import com.player.janky.data.db.JankyDatabase_Impl
import kotlinx.coroutines.CoroutineScope

class CategoryRemoveJob(
    private val viewModel: BrowseViewModel,
    private val profileName: String,
    private val hidden: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val categoryDao = viewModel.categoryRepository.categoryDao
        val updateCallable = ProfileCategoriesHiddenCallable(categoryDao, hidden, profileName)
        // The hidden flag is written before any reload, so the reloaded channels reflect it.
        E2.f_2.v(categoryDao.db as JankyDatabase_Impl, updateCallable)
        // Reload only when hiding the profile currently shown. Favorites span profiles, so they
        // are left as they are.
        if (hidden && viewModel.selectedProfile.value == profileName
            && viewModel.selectedCategory.value != "__favorites__"
        ) {
            viewModel.reloadChannels()
        }
    }
}
