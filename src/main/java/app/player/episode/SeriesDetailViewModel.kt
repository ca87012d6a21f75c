/*
 * Keeps the detail screen's state for one catalogue item in a single state flow and fills it in
 * stages. load hands off to SeriesInfoLoader. loadContentDetails stores the TMDB details and
 * seasons and, for a series, selects the first season numbered above zero. selectSeason clears the
 * episodes and launches a SeasonEpisodesLoader. Episode focus goes through a pending flow that is
 * debounced before the header reads it. buildEpisodeStreamUrl combines the stored series info with
 * the active Xtream profile to form a playback URL.
 */
package app.player.episode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.channels.CatalogIngestor
import app.channels.ProfileRepository
import app.channels.TmdbRepository
import app.stream.MediaType
import com.player.janky.data.model.ConnectionProfile
import com.player.janky.data.remote.tmdb.TmdbEpisode
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive

class SeriesDetailViewModel(
    val profiles: ProfileRepository,
    val vod: CatalogIngestor,
    val metadata: TmdbRepository,
) : ViewModel() {

    private companion object

    /**
     * Public so that SeasonEpisodesLoader can update it directly.
     */
    val mutableUiState = MutableStateFlow(MediaDetailState())
    val uiState = mutableUiState.asStateFlow()

    val pendingFocusedEpisode = MutableStateFlow<TmdbEpisode?>(null)
    /**
     * Eagerly starts collecting at construction, so the value stays current with no subscriber. If
     * focus crosses three episodes 100 ms apart, only the last one is emitted.
     */
    val debouncedFocusedEpisode: StateFlow<TmdbEpisode?> = run {
        pendingFocusedEpisode
            .debounce(300L)
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    }

    /** Ends the load with the message [message] (SeriesInfoLoader's errors). */
    fun setError(message: String) {
        mutableUiState.update { it.copy(error = message, isLoading = false) }
    }

    /** Loads the catalogue item [itemId], its TMDB details and seasons, and the service's episodes. */
    suspend fun load(itemId: String, mediaType: String) = coroutineScope {
        SeriesInfoLoader(this@SeriesDetailViewModel, mediaType, itemId)(this)
    }

    /** The episode with the focus; the header shows it once it has kept the focus for 300 ms. */
    fun setFocusedEpisode(episode: TmdbEpisode) {
        pendingFocusedEpisode.value = episode
    }

    suspend fun loadContentDetails(id: Int, mediaType: MediaType) {
        val metadata = if (mediaType == MediaType.SERIES) {
            metadata.getTvDetailBundle(id)
        } else {
            metadata.getMovieDetailBundle(id)
        }
        mutableUiState.update {
            it.copy(
                metadata = metadata,
                seasons = (metadata.tv?.seasons ?: emptyList()).filter { season -> season.seasonNumber > 0 },
            )
        }
        // Movies skip season selection.
        if (mediaType == MediaType.SERIES) {
            val firstSeason = metadata.tv?.seasons?.firstOrNull { it.seasonNumber > 0 }
            if (firstSeason != null) {
                selectSeason(firstSeason.seasonNumber)
            }
        }
    }

    suspend fun buildEpisodeStreamUrl(seasonNumber: Int, episodeNumber: Int): String? {
        val info = mutableUiState.value.seriesInfo ?: return null
        // Returns null when there is no series info, no active profile, a profile that is not
        // Xtream, no matching episode or no episode id.
        val profileId = profiles.activeProfileIdFlow.first() ?: return null
        val profile = profiles.readProfile(profileId) as? ConnectionProfile.Xtream ?: return null
        val episode = info.episodes[seasonNumber.toString()]
            .orEmpty()
            .firstOrNull { (it.episodeNum as? JsonPrimitive)?.content?.toIntOrNull() == episodeNumber }
            ?: return null
        val episodeId = episode.id ?: return null
        // A missing or blank extension falls back to mp4.
        val extension = episode.containerExtension?.takeIf { !it.isBlank() } ?: "mp4"
        return buildString {
            append(profile.serverUrl.trimEnd('/'))
            append("/series/")
            append(profile.username)
            append('/')
            append(profile.password)
            append('/')
            append(episodeId)
            append('.')
            append(extension)
        }
    }

    fun selectSeason(seasonNumber: Int) {
        // Without an item or a numeric tmdbId, the call returns and leaves the selected season
        // unchanged.
        val item = mutableUiState.value.item ?: return
        val showId = item.tmdbId.toIntOrNull() ?: return
        mutableUiState.update {
            it.copy(
                selectedSeason = seasonNumber,
                // Clear the previous season's episodes until the new season has loaded.
                episodes = emptyList(),
            )
        }
        // Clears the pending focus so the header does not keep an episode from the old season.
        pendingFocusedEpisode.value = null
        // The loader compares selectedSeason after its fetch, so when seasons are switched
        // quickly, only the latest selection is applied.
        viewModelScope.launch {
            SeasonEpisodesLoader(this@SeriesDetailViewModel, showId, seasonNumber).load()
        }
    }
}
