package app.data.entity

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.withTransaction
import app.data.dao.DaoProvider
import app.data.dao.DaoStatement

/**
 * DAO of the epg_programs table in epg.db. ProgramListQuery reads programme rows and
 * ProgramPruneCallable deletes ended ones through it.
 */
class EpgDaoHolder(@JvmField val database: RoomDatabase) {
    @JvmField val insertAdapter = DaoProvider(database, DaoProvider.EPG_PROGRAMS)

    /** Binds the cutoff in epoch milliseconds. */
    @JvmField val pruneStatement = DaoStatement(database, "DELETE FROM epg_programs WHERE endTimeMs < ?")

    /**
     * In one transaction, deletes every programme of [channelIds] and inserts [rows], 500 ids or
     * rows per statement batch.
     */
    suspend fun replaceForChannels(channelIds: Set<String>, rows: List<EpgProgramEntity>) {
        database.withTransaction {
            for (chunk in channelIds.chunked(500)) {
                val builder = StringBuilder("DELETE FROM epg_programs WHERE channelId IN (")
                appendPlaceholders(builder, chunk.size)
                val statement = database.compileStatement(builder.append(")").toString())
                chunk.forEachIndexed { index, channelId -> statement.bindString(index + 1, channelId) }
                statement.executeUpdateDelete()
            }
            for (chunk in rows.chunked(500)) insertAdapter.insert(chunk)
        }
    }
}
