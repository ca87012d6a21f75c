package app.player.episode

import app.channels.MediaDetailsLoader
import app.stream.MediaType
import app.stream.parse
import com.player.janky.data.model.ConnectionProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class SeriesInfoLoader(
    private val repository: SeriesDetailViewModel,
    private val sourceType: String,
    private val itemKey: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Reset first, so an early return below leaves empty state and not the item, details or
        // series info of a previous load.
        repository.mutableUiState.value = MediaDetailState()
        repository.pendingSeasonSelection.value = null

        val allProfiles = repository.profiles.loadProfiles()
        // Only the first profile is used; an empty list ends the load with a message and no item.
        val profileId = allProfiles.firstOrNull()?.name ?: run {
            repository.setSearchQuery("No profile configured")
            return
        }
        val profile = repository.profiles.readProfile(profileId) ?: run {
            repository.setSearchQuery("Profile not found")
            return
        }

        val mediaType = parse(sourceType)
        val item = repository.vod.getVodItem(profile.name, itemKey) ?: run {
            repository.setSearchQuery("Item not found in local cache")
            return
        }

        // A failed details load is dropped; the item is still published with null details and any
        // earlier error cleared.
        val details = runCatching { MediaDetailsLoader(repository.vod, item, scope).load() }.getOrNull()
        repository.mutableUiState.update { it.copy(item = item, details = details, error = null, isLoading = false) }

        // An empty or non-numeric tmdbId skips the content-details lookup.
        val tmdbId = item.tmdbId.toIntOrNull()
        if (tmdbId != null) {
            repository.loadContentDetails(tmdbId, mediaType)
        }

        if (mediaType != MediaType.SERIES || profile !is ConnectionProfile.Xtream) return

        // A failed request leaves seriesInfo unset after the reset above.
        val info = runCatching {
            repository.vod.xtreamApi.getSeriesInfo(profile.buildPlayerApiUrl(), profile.username, profile.password, item.id)
        }.getOrNull()
        info?.let { response -> repository.mutableUiState.update { it.copy(seriesInfo = response) } }
    }
}
