/*
 * A Room database implementation over one table, epg_programs. It gives Room an invalidation
 * tracker for that table, an open helper built from the configuration with a SchemaCallback, and
 * empty auto-migration and type-converter requirements. Its only DAO is created on first request
 * and cached in a volatile field for later calls.
 */
package com.player.janky.data.db

import androidx.room.DatabaseConfiguration
import android.content.Context
import androidx.room.InvalidationTracker
import app.data.entity.EpgDaoHolder as EpgProgramDao_Impl
import dao.SchemaCallback
import java.util.Collections
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper

@Suppress("unused")
public class EpgDatabase_Impl : EpgDatabase() {
  @Volatile
  public var _epgProgramDao: EpgProgramDao_Impl? = null

  public override fun createInvalidationTracker(): InvalidationTracker {
    // With no shadow tables or views, change notifications cover epg_programs alone.
    val shadowTablesMap = HashMap<String, String>(0)
    val viewTables = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, shadowTablesMap, viewTables, "epg_programs")
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // SchemaCallback gets this database; RoomOpenHelper calls it when the file is created, opened
    // or checked against the two identity strings.
    val openHelper = androidx.room.RoomOpenHelper(config, SchemaCallback(this),
        "85c4e2ea05f7c3a109442e6f2a045153", "8f56f68d014eff87b627fe02c12b05f7")
    val context = config.context
    // Both false flags leave the no-backup-directory and allow-data-loss-on-recovery options off.
    val configuration = SupportSQLiteOpenHelper.Configuration(context, config.name, openHelper, false, false)
    // The cast throws if the configured factory is not a SupportSQLiteOpenHelper.Factory.
    return (config.sqliteOpenHelperFactory as SupportSQLiteOpenHelper.Factory).create(configuration)
  }

  /**
   * No auto migrations exist, so the passed specs are ignored and an empty list is returned.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    return ArrayList<Migration>()
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    return HashSet<Class<out AutoMigrationSpec>>()
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val map = HashMap<Class<*>, List<Class<*>>>()
    // The DAO is listed with an empty list, meaning it needs no type converters.
    map.put(EpgProgramDao_Impl::class.java, Collections.emptyList())
    return map
  }

  public override fun clearAllTables() {
    // The false argument tells Room there are no foreign keys to handle while the table is
    // emptied.
    super.performClear(false, "epg_programs")
  }

  /**
   * The volatile read lets callers skip the lock once the DAO exists; inside the lock the field is
   * checked again, so racing callers all get one instance.
   */
  public override fun epgProgramDao(): EpgProgramDao_Impl {
    val cached = _epgProgramDao
    if (cached != null) {
      return cached
    }
    // Created once, under the database lock.
    return synchronized(this) {
      if (_epgProgramDao == null) {
        _epgProgramDao = EpgProgramDao_Impl(this)
      }
      _epgProgramDao!!
    }
  }
}
