package app.ui.screens

import app.omdb.OmdbApiService
import com.player.janky.data.remote.omdb.OmdbResponse

/** OMDb look-ups shared by the detail loaders. */
object OmdbRequests {
    /** The OMDb entry of an IMDb id such as "tt0113277"; failures propagate to the caller. */
    suspend fun fetchByImdbId(api: OmdbApiService, imdbId: String): OmdbResponse = api.getByImdbId(imdbId)
}
