/*
 * Carries the fetched data for one title: movie or TV details, both nullable, plus a cast list
 * that is empty by default.
 */
package app.channels

import com.player.janky.data.remote.tmdb.TmdbCastMember
import com.player.janky.data.remote.tmdb.TmdbMovieDetail
import com.player.janky.data.remote.tmdb.TmdbTvDetail

data class MediaDetailBundle(
    val movie: TmdbMovieDetail? = null,
    val tv: TmdbTvDetail? = null,
    val cast: List<TmdbCastMember> = emptyList()
)
