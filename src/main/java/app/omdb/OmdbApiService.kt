package app.omdb

import com.player.janky.data.remote.omdb.OmdbResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * OMDb (Retrofit base https://www.omdbapi.com/). OMDb answers only requests that carry an apikey
 * parameter; the app has no OMDb key, so these requests are refused (401) and the details go
 * without OMDb's director, writer and ratings.
 */
interface OmdbApiService {
    @GET("/")
    suspend fun getByImdbId(@Query("i") imdbId: String): OmdbResponse
}
