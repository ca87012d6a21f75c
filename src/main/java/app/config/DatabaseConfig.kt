package app.config

import android.content.Context

import androidx.recyclerview.widget.h

/**
 * Options a database is opened with; name may be null.
 */
class DatabaseConfig(
    val context: Context,
    val name: String?,
    val callback: h,
    val allowDestructiveMigration: Boolean,
    val inMemory: Boolean
)
