package app.data.entity

import androidx.room.Entity
import androidx.room.Index
import app.stream.MediaType

/** A movie or series of a service's catalogue; movie and series ids are separate, so type is part of the key. */
@Entity(
    tableName = "vod_items",
    primaryKeys = ["profileName", "type", "id"],
    indices = [Index("profileName", "type")],
)
data class VodEntity(
    val id: String,
    val name: String,
    val posterUrl: String,
    val backdropUrl: String,
    val categoryId: String,
    val type: MediaType,
    val profileName: String,
    val rating: String,
    val plot: String,
    val tmdbId: String,
    val containerExt: String,
)
