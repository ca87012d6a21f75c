/*
 * Holds one immutable snapshot of the series detail screen. Its defaults describe a screen that is
 * still loading, with no item, no seasons or episodes, and season 1 selected. Updates are new
 * copies.
 */
package app.player.episode

import com.player.janky.data.remote.tmdb.TmdbEpisode
import com.player.janky.data.remote.tmdb.TmdbSeason
import com.player.janky.data.remote.xtream.XtreamSeriesInfoResponse
import app.stream.MediaDetails
import app.stream.VodItem
import app.channels.MediaDetailBundle

data class MediaDetailState(
    val item: VodItem? = null,
    val details: MediaDetails? = null,
    val metadata: MediaDetailBundle = MediaDetailBundle(),
    val seriesInfo: XtreamSeriesInfoResponse? = null,
    val seasons: List<TmdbSeason> = emptyList(),
    val selectedSeason: Int = 1,
    val episodes: List<TmdbEpisode> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null
)
