package app.channels

import com.player.janky.data.remote.tmdb.TmdbApiService
import com.player.janky.data.remote.tmdb.TmdbSeasonDetail

class TmdbRepository(
    private val tmdb: TmdbApiService,
    private val preferences: SecretsRepository
) {

    // Falls back to the built-in key when no key is configured.
    suspend fun getApiKey(): String = preferences.getTmdbApiKey().ifBlank { "YOUR_TMDB_API_KEY" }

    suspend fun getMovieDetailBundle(movieId: Int): MediaDetailBundle {
        // The key lookup sits outside runCatching, so its failure propagates to the caller.
        val key = getApiKey()
        val movie = runCatching { tmdb.getMovieDetail(movieId, key) }.getOrNull()
        // Detail and credits fail independently; cast is capped at 12 members.
        val cast = runCatching { tmdb.getMovieCredits(movieId, key).cast.take(12) }.getOrDefault(emptyList())
        return MediaDetailBundle(movie = movie, cast = cast)
    }

    suspend fun getTvDetailBundle(tvId: Int): MediaDetailBundle {
        val tv = runCatching {
            val key = getApiKey()
            tmdb.getTvDetail(tvId, key)
        }.getOrNull()
        return MediaDetailBundle(tv = tv)
    }

    suspend fun getTvSeasonDetail(tvId: Int, seasonNumber: Int): TmdbSeasonDetail? {
        return runCatching {
            val key = getApiKey()
            tmdb.getTvSeasonDetail(tvId, seasonNumber, key)
        }.getOrNull()
    }
}
