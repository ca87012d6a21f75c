/*
 * Prunes ended programmes by binding the cutoff to the owner's pooled DELETE statement, running it
 * in its own transaction and returning the deleted row count.
 */
package app.data.entity

import java.util.concurrent.Callable

/** Deletes the programmes that ended before [cutoffMs]; returns how many were removed. */
class ProgramPruneCallable(private val owner: EpgDaoHolder, private val cutoffMs: Long) : Callable<Int> {
    override fun call(): Int {
        val statement = owner.pruneStatement.acquire()
        statement.bindLong(1, cutoffMs)
        try {
            owner.database.beginTransaction()
            try {
                val removed = statement.executeUpdateDelete()
                owner.database.setTransactionSuccessful()
                return removed
            } finally {
                owner.database.endTransaction()
            }
        } finally {
            // Released in the outer finally, so the statement returns to its pool even if
            // beginTransaction or the delete throws.
            owner.pruneStatement.release(statement)
        }
    }
}
