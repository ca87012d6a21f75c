/*
 * Loads one media item into the view model's UI state step by step. It resets the state, takes the
 * first stored profile, reads it back and looks the item up by id, stopping with an error message
 * at the first missing piece. After that, extra details are fetched, and series info is fetched
 * for series on an Xtream profile. Failures in these later fetches are swallowed, so the item
 * already shown stays in place.
 */
package app.player.episode

import app.channels.MediaDetailsLoader
import app.stream.MediaType
import app.stream.parse
import com.player.janky.data.model.ConnectionProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class SeriesInfoLoader(
    private val viewModel: SeriesDetailViewModel,
    private val mediaTypeName: String,
    private val itemId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.mutableUiState.value = MediaDetailState()
        viewModel.pendingFocusedEpisode.value = null

        val allProfiles = viewModel.profiles.loadProfiles()
        val profileId = allProfiles.firstOrNull()?.name ?: run {
            viewModel.setError("No profile configured")
            return
        }
        val profile = viewModel.profiles.readProfile(profileId) ?: run {
            viewModel.setError("Profile not found")
            return
        }

        val mediaType = parse(mediaTypeName)
        val item = viewModel.vod.getVodItem(profile.name, itemId) ?: run {
            viewModel.setError("Item not found in local cache")
            return
        }

        // If the details load fails, details is left null and the load goes on; isLoading is
        // cleared either way.
        val details = runCatching { MediaDetailsLoader(viewModel.vod, item, scope).load() }.getOrNull()
        viewModel.mutableUiState.update { it.copy(item = item, details = details, error = null, isLoading = false) }

        // A tmdbId that is not numeric skips the content lookup.
        val tmdbId = item.tmdbId.toIntOrNull()
        if (tmdbId != null) {
            viewModel.loadContentDetails(tmdbId, mediaType)
        }

        if (mediaType != MediaType.SERIES || profile !is ConnectionProfile.Xtream) return

        val info = runCatching {
            viewModel.vod.xtreamApi.getSeriesInfo(profile.buildPlayerApiUrl(), profile.username, profile.password, item.id)
        }.getOrNull()
        info?.let { response -> viewModel.mutableUiState.update { it.copy(seriesInfo = response) } }
    }
}
