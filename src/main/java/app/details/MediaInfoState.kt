/*
 * Snapshot of a media info load; a default instance means it is still loading.
 */
package app.details

import app.stream.MediaDetails
import app.stream.VodItem

data class MediaInfoState(
    val item: VodItem? = null,
    val details: MediaDetails? = null,
    val isLoading: Boolean = true,
)
