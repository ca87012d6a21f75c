package app.browse

import app.channels.ChannelRepository
import app.channels.ProfileRepository
import app.channels.TmdbRepository
import app.channels.UserOrderStore
import app.dao.FavoritesRepository
import app.data.entity.MetaDaoHolder
import app.data.entity.EpgDaoHolder as ProgramRepository
import app.stream.Category
import app.data.entity.EpgProgramEntity as EpgProgram
import app.stream.Channel as StreamChannel
import app.vod.playlist.PlaybackController
import refresh.WorkScheduler
import androidx.lifecycle.ViewModel
import androidx.media3.common.Player
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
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
    private val selectedChannel = MutableStateFlow<StreamChannel?>(null)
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
        cats.filterNot { it.isHidden || it.id in hidden }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val isRefreshing: StateFlow<Boolean> = profiles.activeProfileNames
        .flatMapLatest { names -> observeRefreshing(names) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** (profileName, channelId) of every favorite, in the user's favorites order. */
    val favoriteKeys: StateFlow<List<Pair<String, String>>> = combine(
        profiles.activeProfileNames.flatMapLatest { names -> observeFavorites(names) },
        orderStore.observeFavoriteOrder(),
    ) { favorites, order ->
        applyUserOrder(favorites, order) { it.profileName + "::" + it.itemId }.map { it.profileName to it.itemId }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * The program queries are rebuilt whenever the channel id list changes.
     */
    val programs: StateFlow<Map<String, List<EpgProgram>>> = allChannels
        .map { channels -> channels.map { it.epgChannelId }.filter { it.isNotBlank() }.distinct() }
        .flatMapLatest { ids -> observePrograms(ids) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    val state: StateFlow<ChannelBrowseState> = run {
        val isSyncing = MutableStateFlow(false)
        val guide = combine(categories, allChannels, focusedProfile, selectedCategoryId, favoriteKeys) {
                cats, channels, serviceName, categoryId, keys ->
            buildGuideState(cats, channels, serviceName, categoryId, keys)
        }
        val withPlaying = combine(guide, playingChannelKey) { guideState, key ->
            guideState.copy(playingChannelKey = key)
        }
        // WhileSubscribed stops the upstream combines when nothing collects, and the state starts
        // from a default ChannelBrowseState.
        combine(withPlaying, isSyncing) { guideState, syncing ->
            guideState.copy(isSyncing = syncing)
        }.combine(selectedChannel) { guideState, channel -> guideState.copy(selectedChannelId = channel?.id) }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), ChannelBrowseState())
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

    // The guide screen (showChannelScreen) reads the members below.

    /** Ids of the favourite channels of the active services. */
    val favoriteIds: StateFlow<Set<String>> = favoriteKeys
        .map { keys -> keys.mapTo(HashSet()) { it.second } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptySet())

    val refreshingEpg: StateFlow<Boolean> get() = isRefreshing

    /** The programme on now on the selected channel, with the channel. */
    val focusedProgram: StateFlow<FocusedProgram?> = combine(selectedChannel, programs) { channel, byChannel ->
        val now = System.currentTimeMillis()
        channel?.let { byChannel[it.epgChannelId] }
            ?.firstOrNull { it.startTimeMs <= now && now < it.endTimeMs }
            ?.let { FocusedProgram(it, channel) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The selected channel's logo. */
    val logoUrl: StateFlow<String?> = selectedChannel
        .map { channel -> channel?.logoUrl?.takeIf { it.isNotBlank() } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Artwork of the focused programme, looked up on TMDB by its title (LoadPosterUrlJob). */
    val backdropUrl = MutableStateFlow<String?>(null)
    val posterUrl = MutableStateFlow<String?>(null)
    /** (backdrop, poster) URLs per programme title, so each title is looked up once. */
    internal val artworkCache = HashMap<String, Pair<String?, String?>>()
    internal val tmdbRepository: TmdbRepository get() = mediaMetadata

    init {
        // A new focused programme cancels the lookup still running for the one before it.
        viewModelScope.launch {
            focusedProgram.map { it?.program?.title }.distinctUntilChanged().collectLatest { title ->
                val cached = title?.let { artworkCache[it] }
                if (title != null && cached == null) {
                    LoadPosterUrlJob(title, this@BrowseViewModel).invoke(this)
                } else {
                    backdropUrl.value = cached?.first
                    posterUrl.value = cached?.second
                }
            }
        }
    }

    /** The shared player, shown by the preview. */
    val player: Player? get() = playback.player

    /** The player's session, which remembers the last channel played from the guide. */
    val session: PlaybackController get() = playback

    fun selectChannel(channel: StreamChannel) {
        selectedChannel.value = channel
    }

    /** Marks [channel] as the one playing, so the guide comes back to its preview. */
    fun play(channel: StreamChannel) {
        selectChannel(channel)
        playingChannelKey.value = channel.profileName + "::" + channel.id
        playback.lastChannelUrl = channel.streamUrl
    }

    /** The playing channel's key when the guide opens while it still plays, else null. */
    fun restoredSelection(): String? = consumePlayingKey()

    /** Without a channel to come back to, nothing plays behind the list. */
    fun onShown(restored: Boolean) {
        if (!restored) playback.stop()
    }

    /** Coming back to the preview after playback was stopped plays the channel again. */
    fun onResumed(listShown: Boolean) {
        val channel = selectedChannel.value ?: return
        if (!listShown && playingChannelKey.value != null && playback.currentItem == null) {
            playback.play(channel.streamUrl)
        }
    }

    /** Adds [channel] to the favourites of its service, or removes it when it is one. */
    fun toggleFavorite(channel: StreamChannel) {
        val isFavorite = (channel.profileName to channel.id) in favoriteKeys.value
        viewModelScope.launch(block = if (isFavorite) FavoriteRemoveJob(channel, this) else FavoriteInsertJob(channel, this))
    }

    /** Names of the hidden groups of [serviceName]. */
    fun hiddenGroups(serviceName: String): Flow<Set<String>> = channelRepo.observeCategories(serviceName)
        .map { categories -> categories.filter { it.isHidden }.mapTo(HashSet()) { it.name } }

    fun setGroupHidden(serviceName: String, groupName: String, hidden: Boolean) {
        viewModelScope.launch(block = CategoryUpdateJob(this, serviceName, groupName, hidden))
    }

    fun setAllGroupsHidden(serviceName: String, hidden: Boolean) {
        if (serviceName.isBlank()) return
        viewModelScope.launch(block = AllCategoriesHiddenJob(this, serviceName, hidden))
    }

    /** The shown group was hidden: the guide falls back to the favourites. */
    internal fun reloadChannels() = clearSelection()

    /** Moves [channel] to [toIndex] in the shown list and keeps that order. */
    suspend fun moveChannel(channel: StreamChannel, toIndex: Int) = coroutineScope {
        ChannelOrderSaveJob(channel, this@BrowseViewModel, toIndex).invoke(this)
    }

    /** Moves the group [groupName] to [toIndex] among the groups of [serviceName] and keeps that order. */
    suspend fun moveGroup(serviceName: String, groupName: String, toIndex: Int) = coroutineScope {
        CategoryOrderSaveJob(this@BrowseViewModel, serviceName, groupName, toIndex).invoke(this)
    }

    /** Queues a guide refresh of every active service. */
    suspend fun refreshEpg() {
        profiles.activeProfileNames.first().forEach { workScheduler.refreshEpg(it) }
    }

    companion object {

        internal const val FAVORITES_CATEGORY_ID = "__favorites__"

        private val STALE_MS = TimeUnit.MINUTES.toMillis(30)
    }
}
