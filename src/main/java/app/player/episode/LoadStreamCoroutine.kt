/*
 * Loads the sources for one catalog item into the view model's shared uiState, in order: reset the
 * flags, resolve the first stored profile and its connection, find the item in the local cache,
 * publish its title and any direct stream, then scrape sources by IMDb id. Each lookup that
 * returns null ends the run through setError, which also clears isLoading. Otherwise the last
 * update stores the sources and clears it.
 */
package app.player.episode

import app.channels.CombinedSourcesFetch
import app.stream.ItemKind
import app.stream.parse
import com.player.janky.data.model.ConnectionProfile
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update

class LoadStreamCoroutine(
    private val viewModel: SourcesViewModel,
    private val vodId: String,
    private val mediaTypeName: String,
    private val season: Int?,
    private val episode: Int?,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val profileRepo = viewModel.profiles
        val repo = viewModel.vod
        val scraper = viewModel.sourceRepo

        viewModel.uiState.update { it.copy(isLoading = true, resolvedUrl = null, error = null) }

        // Only the first stored profile is used, and an empty profile list takes the error path.
        val profile = profileRepo.loadProfiles().firstOrNull()
        val profileId = profile?.name ?: run {
            viewModel.setError("No profile configured")
            return
        }

        val conn = profileRepo.readProfile(profileId) ?: run {
            viewModel.setError("Profile not found")
            return
        }

        val item = repo.getVodItem(conn.name, vodId) ?: run {
            viewModel.setError("Item not found in local cache")
            return
        }

        // Only an Xtream movie gets a direct entry, built from the item's container extension, so
        // with ext mkv the label reads "Direct · mkv". Series and other profile types leave direct
        // null.
        val direct = when (conn) {
            is ConnectionProfile.Xtream -> when (item.type) {
                ItemKind.SERIES -> null
                ItemKind.MOVIE -> {
                    val ext = item.containerExt
                    DirectSource(
                        "Direct · $ext",
                        conn.buildStreamUrl(item.id, ext),
                        ext,
                    )
                }
            }
            else -> null
        }
        viewModel.uiState.update {
            it.copy(title = item.name, direct = direct)
        }

        // Map the requested media type onto the item kind used for TMDB lookups
        val kind = when (parse(mediaTypeName).ordinal) {
            // Ordinal 0 becomes MOVIE and 1 becomes SERIES, and any other ordinal throws out of
            // invoke.
            0 -> ItemKind.MOVIE
            1 -> ItemKind.SERIES
            else -> throw NoWhenBranchMatchedException()
        }
        // A tmdbId that is not a number, or a lookup that returns null, leaves imdbId blank. In
        // that case no scrape runs and sources end up empty.
        val tmdbId = item.tmdbId.toIntOrNull()
        val imdbId = tmdbId?.let { viewModel.fetchImdbId(it, kind) } ?: ""

        val fetched = if (imdbId.isNotBlank()) {
            // A failed scrape becomes an empty list, so the final update that clears isLoading
            // still runs; a cancelled load stops here.
            runCatching {
                coroutineScope {
                    CombinedSourcesFetch(
                        repository = scraper,
                        imdbId = imdbId,
                        type = kind,
                        season = season,
                        episode = episode,
                        title = item.name,
                    ).fetch(this)
                }
            }.getOrElse { if (it is CancellationException) throw it else emptyList() }
        } else {
            emptyList()
        }
        viewModel.uiState.update { it.copy(sources = fetched, isLoading = false) }
    }
}
