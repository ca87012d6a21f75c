/*
 * Room entity for the categories table, one row per category id, with an index on profileName for
 * looking up a profile's categories.
 */
package app.data.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "categories",
    indices = [Index("profileName")]
)
data class ChannelCategoryEntity(
    val channelCount: Int,
    @PrimaryKey val id: String,
    val name: String,
    val profileName: String,
    val isHidden: Boolean,
    val sortOrder: Int,
)
