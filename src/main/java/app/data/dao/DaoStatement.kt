package app.data.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/** A DAO's reusable write statement; [sql] is fixed when the DAO is built and takes its values as parameters. */
class DaoStatement(database: RoomDatabase, private val sql: String) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = sql
}
