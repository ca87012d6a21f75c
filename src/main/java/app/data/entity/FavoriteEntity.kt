package app.data.entity

import androidx.room.Entity

/**
 * A favourite item of one service (kind "channel" for live channels), keyed on service plus item id.
 */
@Entity(tableName = "favorites", primaryKeys = ["profileName", "itemId"])
data class FavoriteEntity(
    val itemId: String,
    val profileName: String,
    val kind: String,
    val addedAtMs: Long,
)
