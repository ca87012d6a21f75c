package app.vod.playlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.channels.CatalogIngestor
import app.channels.ProfileRepository
import app.data.entity.CategoryEntity
import app.data.entity.CategoryRepository
import app.data.entity.VodItemStore
import app.stream.MediaType
import app.stream.VodItem
import app.util.toVodItem
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn

/**
 * The movies or series browse screen: the catalogue of the first active Xtream service, by
 * category, from the local store (the refresh workers fill it), and the focused item.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class VodViewModel(
    val categoryDao: CategoryRepository,
    val itemDao: VodItemStore,
    val catalogIngestor: CatalogIngestor,
    private val profiles: ProfileRepository,
) : ViewModel() {
    /** MOVIE or SERIES; the screen sets it from its route. */
    val vodType = MutableStateFlow<MediaType?>(null)

    /** Null or blank shows every item of the type. */
    private val categoryId = MutableStateFlow<String?>(null)

    /** The categories last shown, for turning a picked name into its id. */
    private var categories: List<CategoryEntity> = emptyList()

    val focusedItemId = MutableStateFlow<String?>(null)

    val rightPaneFlow = MutableStateFlow<VodRightPaneState?>(null)

    private val profileName = profiles.activeProfileIdFlow

    val uiState: StateFlow<VodBrowseState> =
        combine(profileName, vodType.filterNotNull(), categoryId) { profile, type, category -> Triple(profile, type, category) }
            .flatMapLatest { (profile, type, category) ->
                // Without an Xtream service there is nothing to query.
                if (profile == null) return@flatMapLatest flowOf(VodBrowseState(type = type, hasEmitted = true))
                val selected = category?.takeUnless { it.isBlank() }
                combine(categoryDao.observe(profile, type), itemDao.observe(profile, type, selected)) { cats, items ->
                    categories = cats
                    VodBrowseState(
                        profileName = profile,
                        type = type,
                        categories = cats.map { it.name },
                        selectedCategory = cats.firstOrNull { it.id == selected }?.name,
                        items = items.map { it.toVodItem() },
                        hasEmitted = true,
                    )
                }
            }
            .stateIn(viewModelScope, SharingStarted.Eagerly, VodBrowseState())

    fun setFocusedItem(item: VodItem) {
        focusedItemId.value = item.id
    }

    /** Shows the category named [category]; a name not among the categories (such as "") shows all. */
    fun selectCategory(category: String) {
        categoryId.value = categories.firstOrNull { it.name == category }?.id
    }
}
