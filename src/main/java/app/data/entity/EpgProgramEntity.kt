/*
 * Rows are keyed by channelId plus startTimeMs, so one channel holds one program per start
 * millisecond; endTimeMs is indexed alone and with channelId.
 */
package app.data.entity

import androidx.room.Entity

/** A single EPG program. */
@Entity(
    tableName = "epg_programs",
    primaryKeys = ["channelId", "startTimeMs"],
    indices = [androidx.room.Index("channelId", "endTimeMs"), androidx.room.Index("endTimeMs")],
)
data class EpgProgramEntity(
    val channelId: String,
    val startTimeMs: Long,
    val endTimeMs: Long,
    val title: String,
    val description: String,
)
