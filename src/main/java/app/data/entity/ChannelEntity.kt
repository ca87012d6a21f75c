/*
 * Room entity for the channels table, one row per channel id, with separate indexes on profileName
 * and categoryId for filtering by either column.
 */
package app.data.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "channels",
    indices = [
        Index("profileName"),
        Index("categoryId"),
    ],
)
data class ChannelEntity(
    @PrimaryKey val id: String,
    val name: String,
    val logoUrl: String,
    val streamUrl: String,
    val categoryId: String,
    val categoryName: String,
    val epgChannelId: String,
    val number: Int,
    val profileName: String,
)
