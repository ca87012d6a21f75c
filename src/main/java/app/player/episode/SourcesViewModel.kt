/*
 * Owns the source screen's state as a MutableStateFlow. The coroutine classes in this package
 * change that state through its internal members, while the UI reads the read-only sourcesState
 * view. The class also exposes the repositories those classes use and maps a TMDB id to an IMDb
 * id.
 */
package app.player.episode

import androidx.lifecycle.ViewModel
import app.channels.CatalogIngestor
import app.channels.ProfileRepository
import app.channels.SourceRepository
import app.stream.ItemKind
import com.player.janky.data.remote.tmdb.TmdbApiService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class SourcesViewModel(
    internal val profiles: ProfileRepository,
    internal val vod: CatalogIngestor,
    internal val sourceRepo: SourceRepository,
    private val tmdb: TmdbApiService,
) : ViewModel() {

    /**
     * Starts with isLoading true, so the screen shows loading before any load has run.
     */
    internal val uiState = MutableStateFlow(
        SourceSelectState(
            title = "",
            direct = null,
            sources = emptyList(),
            isLoading = true,
            unrestrictInProgress = false,
            resolvedUrl = null,
            error = null,
        )
    )
    val sourcesState: StateFlow<SourceSelectState> = uiState.asStateFlow()

    internal fun setError(msg: String) {
        uiState.update { it.copy(isLoading = false, error = msg) }
    }

    /**
     * Any failure of the TMDB call, or a missing externalIds entry, yields null.
     */
    internal suspend fun fetchImdbId(tmdbId: Int, type: ItemKind): String? = try {
        when (type) {
            ItemKind.MOVIE -> tmdb.getMovieDetail(tmdbId, sourceRepo.preferences.getTmdbApiKeyOrDefault()).externalIds?.imdbId
            ItemKind.SERIES -> tmdb.getTvDetail(tmdbId, sourceRepo.preferences.getTmdbApiKeyOrDefault()).externalIds?.imdbId
        }
    } catch (_: Throwable) { null }
}
