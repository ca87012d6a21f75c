package app.history.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.channels.CatalogIngestor
import app.channels.ChannelRepository
import app.channels.ProfileRepository
import app.channels.RegionStore
import app.stream.Channel
import app.stream.MediaType
import app.stream.VodItem
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The Search tab: searches the channels, movies and series of the active services as the query
 * changes, and keeps the submitted queries in the search history of the "search_prefs" store.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class SearchViewModel(
    private val profiles: ProfileRepository,
    private val catalogIngestor: CatalogIngestor,
    private val channelRepository: ChannelRepository,
    val searchPreferences: RegionStore,
) : ViewModel() {
    val query = MutableStateFlow("")

    /** A blank query shows no results; a new query cancels the search of the one before. */
    val uiState: StateFlow<SearchState> =
        query.flatMapLatest { text ->
            if (text.isBlank()) flowOf(SearchState(text)) else flow { emit(runSearch(text)) }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, SearchState())

    val history: StateFlow<List<String>> =
        searchPreferences.historyFlow.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun onQueryChange(text: String) {
        query.value = text
    }

    /** Makes [text] the searched query (typing already searches as it goes). */
    fun search(text: String) {
        query.value = text
    }

    fun saveToHistory(text: String) {
        if (text.isBlank()) return
        viewModelScope.launch { searchPreferences.addToHistory(text.trim()) }
    }

    fun clearHistory() {
        viewModelScope.launch(block = HistoryClearTask(this, searchPreferences))
    }

    fun selectFromHistory(text: String) {
        query.value = text
    }

    /**
     * Channels, movies and series of every active service whose name contains [text]. The top
     * results are those whose name starts with it, then the others, channels first.
     */
    private suspend fun runSearch(text: String): SearchState {
        val live = ArrayList<Channel>()
        val vod = ArrayList<VodItem>()
        for (service in profiles.activeServices.first()) {
            live += channelRepository.searchChannels(service, text, LIMIT)
            vod += catalogIngestor.searchVodItems(service, MediaType.MOVIE, text, LIMIT)
            vod += catalogIngestor.searchVodItems(service, MediaType.SERIES, text, LIMIT)
        }
        val all: List<Any> = live + vod
        val top = all.sortedBy { !resultName(it).startsWith(text, ignoreCase = true) }.take(TOP_COUNT)
        return SearchState(text, top, live, vod)
    }

    private companion object {
        const val LIMIT = 50
        const val TOP_COUNT = 10
    }
}

/** The name a search result is shown and matched by. */
fun resultName(item: Any): String = when (item) {
    is Channel -> item.name
    is VodItem -> item.name
    else -> item.toString()
}
