package app.vod.playlist

import app.stream.MediaDetails
import app.stream.VodItem

/** The focused item and its TMDB/OMDb details (null when they could not be loaded). */
data class VodRightPaneState(
    val item: VodItem,
    val details: MediaDetails?,
)
