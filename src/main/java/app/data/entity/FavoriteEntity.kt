package app.data.entity

/**
 * Has no Room annotations, so Room creates no table for this class.
 */
data class FavoriteEntity(
    val itemId: String,
    val profileName: String,
    val kind: String,
    val addedAtMs: Long,
)
