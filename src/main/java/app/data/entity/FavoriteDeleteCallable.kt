/*
 * Deletes one favourite by binding item id and profile name to the owner's pooled delete statement
 * and running it in its own transaction.
 */
package app.data.entity

import app.dao.FavoritesRepository
import java.util.concurrent.Callable

/** Deletes one favourite of a profile; kind 0 is the only one. */
class FavoriteDeleteCallable(
    private val kind: Int,
    private val owner: FavoritesRepository,
    private val itemId: String,
    private val profileName: String,
) : Callable<Unit> {
    override fun call() {
        // Any kind other than 0 throws IllegalStateException before a statement is acquired, so
        // nothing needs releasing.
        check(kind == 0) { "Unknown kind $kind" }
        val statement = owner.deleteStatement.acquire()
        statement.bindString(1, itemId)
        statement.bindString(2, profileName)
        try {
            owner.database.beginTransaction()
            try {
                statement.executeUpdateDelete()
                owner.database.setTransactionSuccessful()
            } finally {
                owner.database.endTransaction()
            }
        } finally {
            owner.deleteStatement.release(statement)
        }
    }
}
