package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Refresh state of one service: when its channels and its guide were last refreshed, and the
 * guide download's validators (etag, Last-Modified) and content hash. A new service has no row.
 */
@Entity(tableName = "profile_meta")
data class EpgMetaRecord(
    @PrimaryKey val profileName: String,
    @ColumnInfo(name = "epgEtag") val etag: String? = null,
    @ColumnInfo(name = "epgLastModified") val lastModified: String? = null,
    @ColumnInfo(name = "lastChannelsRefreshMs") val lastChannelsRefreshAt: Long = 0L,
    @ColumnInfo(name = "lastEpgRefreshMs") val lastEpgRefreshAt: Long = 0L,
    @ColumnInfo(name = "epgFileHash") val contentHash: String? = null,
)
