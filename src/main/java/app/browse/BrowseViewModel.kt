package app.browse

import app.channels.ChannelRepository
import app.channels.ProfileRepository
import app.channels.TmdbRepository
import app.channels.UserOrderStore
import app.dao.FavoritesRepository
import app.data.entity.MetaDaoHolder
import app.dao.ProgramRepository
import app.data.entity.Category
import app.data.entity.EpgProgram
import app.stream.Channel as StreamChannel
import app.vod.playlist.PlaybackController
import refresh.WorkScheduler
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

@HiltViewModel
class BrowseViewModel @Inject constructor(
    private val profiles: ProfileRepository,
    internal val channelRepo: ChannelRepository,
    internal val epgRepo: ProgramRepository,
    internal val favoritesRepo: FavoritesRepository,
    metaDao: MetaDaoHolder,
    internal val workScheduler: WorkScheduler,
    private val playback: PlaybackController,
    private val mediaMetadata: TmdbRepository,
    internal val orderStore: UserOrderStore,
) : ViewModel() {

    var activeJob: Job? = null

    private val selectedCategoryId = MutableStateFlow<String?>(null)
    private val focusedProfile = MutableStateFlow<String?>(null)
    val hiddenCategoryIds = MutableStateFlow<Set<String>>(emptySet())
    val playingChannelKey = MutableStateFlow<String?>(null)
    val errorMessage = MutableStateFlow<String?>(null)
    val visibleError: StateFlow<String?> = errorMessage
        .transformLatest { message -> emit(message) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val _pendingNavigation = MutableStateFlow<Any?>(null)
    val pendingNavigation: StateFlow<Any?> = _pendingNavigation
    private val _pendingDialog = MutableStateFlow<Any?>(null)
    val pendingDialog: StateFlow<Any?> = _pendingDialog

    val jobs = LinkedHashMap<String, Job>()

    /**
     * Initializers and init blocks run in declaration order. This block must stay below the
     * MutableStateFlows that clearSelection writes.
     */
    init {
        // Falls back to favorites when the focused profile disappears.
        viewModelScope.launch {
            profiles.activeProfileNames.collect { names ->
                val current = focusedProfile.value
                if (current != null && current !in names) clearSelection()
            }
        }
    }

    /** Start of the guide window, rounded down to :00 / :30. The window spans 24 hours. */
    internal val visibleStartMs = run {
        val cal = java.util.Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0)
            set(java.util.Calendar.MINUTE, if (get(java.util.Calendar.MINUTE) < 30) 0 else 30)
        }
        cal.timeInMillis
    }
    /**
     * 24 hours is 86,400,000 ms.
     */
    internal val visibleEndMs = TimeUnit.HOURS.toMillis(24) + visibleStartMs

    val allChannels: StateFlow<List<StreamChannel>> = profiles.activeProfileNames
        .flatMapLatest { names -> observeChannels(names) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val allCategories: StateFlow<List<Category>> = profiles.activeProfileNames
        .flatMapLatest { names -> observeCategories(names) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Hiding only filters the category list. Channels of hidden categories stay in allChannels.
     */
    val categories: StateFlow<List<Category>> = combine(allCategories, hiddenCategoryIds) { cats, hidden ->
        cats.filterNot { it.id in hidden }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val isRefreshing: StateFlow<Boolean> = profiles.activeProfileNames
        .flatMapLatest { names -> observeRefreshing(names) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** (profileName, channelId) of every favorite, in the user's favorites order. */
    val favoriteKeys: StateFlow<List<Pair<String, String>>> = combine(
        profiles.activeProfileNames.flatMapLatest { names -> observeFavorites(names) },
        orderStore.observeFavoriteOrder(),
    ) { favorites, order ->
        applyUserOrder(favorites, order) { it.channelId }.map { it.profileName to it.channelId }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * The program queries are rebuilt whenever the channel id list changes.
     */
    val programs: StateFlow<Map<String, List<EpgProgram>>> = allChannels
        .map { channels -> channels.map { it.id } }
        .flatMapLatest { ids -> observePrograms(ids) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    val state: StateFlow<GuideState> = run {
        val isSyncing = MutableStateFlow(false)
        val guide = combine(categories, allChannels, focusedProfile, selectedCategoryId, favoriteKeys) {
                cats, channels, serviceName, categoryId, keys ->
            buildGuideState(cats, channels, serviceName, categoryId, keys)
        }
        val withPlaying = combine(guide, playingChannelKey) { guideState, key ->
            guideState.copy(playingChannelKey = key)
        }
        // WhileSubscribed stops the upstream combines when nothing collects, and the state starts
        // from a default GuideState.
        combine(withPlaying, isSyncing) { guideState, syncing ->
            guideState.copy(isSyncing = syncing)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), GuideState())
    }

    /** Sorts [items] by the position of their key in [order]; items missing from [order] go last. */
    internal fun <T> applyUserOrder(items: List<T>, order: List<String>, keyOf: (T) -> String): List<T> {
        // An empty order returns items as given.
        if (order.isEmpty()) return items
        // If a key appears twice in order, its last position wins.
        val positions = order.withIndex().associate { it.value to it.index }
        // The sort is stable, so unlisted items keep their relative order. For example, order [b,
        // a] turns items [a, b, c] into [b, a, c].
        return items.sortedWith(compareBy { positions[keyOf(it)] ?: Int.MAX_VALUE })
    }

    override fun onCleared() {}

    /** Returns the key while the playback controller still has a current item;
     *  otherwise clears it and returns null. */
    fun consumePlayingKey(): String? {
        val key = playingChannelKey.value ?: return null
        // Once playback has no current item, the key is stale and is cleared so that later calls
        // also return null.
        if (playback.currentItem != null) return key
        playingChannelKey.value = null
        return null
    }

    fun selectCategory(serviceName: String, categoryId: String) {
        focusedProfile.value = serviceName
        selectedCategoryId.value = categoryId
    }

    fun clearSelection() {
        focusedProfile.value = null
        // Sets favorites explicitly. buildGuideState treats null the same way.
        selectedCategoryId.value = FAVORITES_CATEGORY_ID
    }

    fun refreshService(serviceName: String, categoryId: String, isXtream: Boolean) {
        // Blank profile names are ignored. The refresh is cancelled if the ViewModel is cleared
        // first.
        if (serviceName.isBlank()) return
        viewModelScope.launch {
            channelRepo.refreshCategory(serviceName, categoryId, isXtream)
        }
    }

    companion object {

        internal const val FAVORITES_CATEGORY_ID = "__favorites__"

        private val STALE_MS = TimeUnit.MINUTES.toMillis(30)
    }
}
