package app.data.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Indexed on profileName so queries that filter categories by profile can use the index.
 */
@Entity(
    tableName = "categories",
    indices = [Index("profileName")]
)
data class CategoryEntity(
    @PrimaryKey val id: String,
    val name: String,
    val channelCount: Int,
    val profileName: String,
    val sortOrder: Int,
    val isHidden: Boolean
)
