/*
 * Holds the settings for opening one SQLite database: context, optional name, open-helper callback
 * and two flags.
 */
package app.config

import android.content.Context

import androidx.sqlite.db.SupportSQLiteOpenHelper

class DatabaseConfig(
    val context: Context,
    val name: String?,
    val callback: SupportSQLiteOpenHelper.Callback,
    val allowDestructiveMigration: Boolean,
    val inMemory: Boolean
)
