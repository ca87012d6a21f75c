package app.player.episode

import kotlinx.coroutines.flow.update

class SeasonEpisodesLoader(
    private val viewModel: SeriesDetailViewModel,
    private val seriesId: Int,
    private val seasonNumber: Int,
) {
    suspend fun load() {
        val detail = viewModel.metadata.getTvSeasonDetail(seriesId, seasonNumber)
        // A season picked while this one loaded wins: this load then leaves the episodes and the
        // pending selection to that season's own load.
        if (viewModel.mutableUiState.value.selectedSeason != seasonNumber) return
        // A null season detail leaves an empty list and a null pending selection.
        val episodes = detail?.episodes ?: emptyList()
        viewModel.mutableUiState.update { it.copy(episodes = episodes) }
        viewModel.pendingFocusedEpisode.value = episodes.firstOrNull()
    }
}
