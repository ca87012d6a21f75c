package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import app.stream.MediaType

/** A movie or series category of a service, in the server's order (orderIndex). */
@Entity(tableName = "vod_categories", primaryKeys = ["profileName", "type", "id"])
data class CategoryEntity(
    val id: String,
    val name: String,
    val profileName: String,
    @ColumnInfo(name = "type") val mediaType: MediaType,
    @ColumnInfo(name = "sortOrder") val orderIndex: Int,
)
