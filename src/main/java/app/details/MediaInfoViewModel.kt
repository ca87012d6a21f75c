/*
 * Looks up a catalog item and its details for the active profile, publishes them as one state, and
 * builds movie stream URLs. uiState starts out loading. fetchMediaInfo replaces it with a finished
 * state, which is empty when there is no active profile or the item is not found.
 */
package app.details

import androidx.lifecycle.ViewModel
import app.channels.CatalogIngestor
import app.channels.MediaDetailsLoader
import app.channels.ProfileRepository
import app.stream.MediaType
import app.stream.VodItem
import com.player.janky.data.model.ConnectionProfile
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

class MediaInfoViewModel(
    private val profiles: ProfileRepository,
    private val vod: CatalogIngestor
) : ViewModel() {
    /**
     * Internal so the initializer and the load job can publish fallback states.
     */
    internal val _uiState = MutableStateFlow(MediaInfoState(isLoading = true))
    val uiState: StateFlow<MediaInfoState> = _uiState.asStateFlow()

    suspend fun fetchMediaInfo(itemId: String) {
        val profileId = profiles.activeProfileIdFlow.first()
        if (profileId == null) {
            _uiState.value = MediaInfoState(isLoading = false)
            return
        }

        val item = vod.getVodItem(profileId, itemId)
        if (item == null) {
            _uiState.value = MediaInfoState(isLoading = false)
            return
        }

        // Details are optional, so a failed details load still publishes the item with null
        // details.
        val details = runCatching {
            coroutineScope { MediaDetailsLoader(vod, item, this).load() }
        }.getOrNull()
        _uiState.value = MediaInfoState(
            item = item,
            details = details,
            isLoading = false
        )
    }

    suspend fun buildStreamUrl(item: VodItem): String? {
        if (item.type != MediaType.MOVIE) return null
        val profileId = profiles.activeProfileIdFlow.first() ?: return null
        // Only Xtream profiles can build a stream URL; any other profile kind yields null.
        val xtreamProfile = profiles.readProfile(profileId) as? ConnectionProfile.Xtream
            ?: return null
        // A blank container extension falls back to mp4.
        val ext = item.containerExt.ifBlank { "mp4" }
        return xtreamProfile.buildStreamUrl(item.id, ext)
    }
}
