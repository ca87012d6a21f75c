/*
 * A Room database implementation covering six tables: channels, categories, vod_items,
 * vod_categories, favorites and profile_meta. Room gets an invalidation tracker over all six, an
 * open helper built from the configuration with a SchemaCallback, no auto migrations, and a
 * converter map listing each DAO. Each of the six DAOs is created on first request under the
 * database's own lock and cached in a volatile field. Five DAOs are built from this database
 * directly; the profile DAO is assembled from properties.
 */
package com.player.janky.data.db

import androidx.room.DatabaseConfiguration
import app.data.dao.DaoProvider
import android.content.Context
import androidx.room.InvalidationTracker
import app.data.entity.CategoryDao as CategoryDao_Impl
import app.data.entity.ChannelDaoHolder as ChannelDao_Impl
import app.dao.FavoritesRepository as FavoritesDao_Impl
import app.data.entity.MetaDaoHolder as ProfileDao_Impl
import dao.SchemaCallback
import app.data.entity.CategoryRepository as VodCategoryDao_Impl
import app.data.entity.VodItemStore as VodDao_Impl
import java.util.Collections
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper

@Suppress("unused")
public class JankyDatabase_Impl : JankyDatabase() {
  @Volatile
  public var _channelDao: ChannelDao_Impl? = null

  @Volatile
  public var _categoryDao: CategoryDao_Impl? = null

  @Volatile
  public var _vodDao: VodDao_Impl? = null

  @Volatile
  public var _vodCategoryDao: VodCategoryDao_Impl? = null

  @Volatile
  public var _favoritesDao: FavoritesDao_Impl? = null

  @Volatile
  public var _profileDao: ProfileDao_Impl? = null

  public override fun createInvalidationTracker(): InvalidationTracker {
    val shadowTablesMap = HashMap<String, String>(0)
    val viewTables = HashMap<String, Set<String>>(0)
    // An observer registered on any of these six table names is told when that table changes.
    return InvalidationTracker(this, shadowTablesMap, viewTables, "channels", "categories", "vod_items",
        "vod_categories", "favorites", "profile_meta")
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val openHelper = androidx.room.RoomOpenHelper(config, SchemaCallback(this),
        "6a63706a4af6bff73cf51205925fe9a9", "4d9bc61029fed90821ae110612d30482")
    val context = config.context
    // Both false flags leave the no-backup-directory and allow-data-loss-on-recovery options off.
    val configuration = SupportSQLiteOpenHelper.Configuration(context, config.name, openHelper, false, false)
    // The cast throws if the configured factory is not a SupportSQLiteOpenHelper.Factory.
    return (config.sqliteOpenHelperFactory as SupportSQLiteOpenHelper.Factory).create(configuration)
  }

  /**
   * No auto migrations are defined, so the passed specs are ignored.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    return ArrayList<Migration>()
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    return HashSet<Class<out AutoMigrationSpec>>()
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val map = HashMap<Class<*>, List<Class<*>>>()
    val channelDaoClass = ChannelDao_Impl::class.java
    // One shared empty list serves every DAO, since none of them needs a type converter.
    val list = Collections.emptyList<Class<*>>()
    map.put(channelDaoClass, list)
    map.put(CategoryDao_Impl::class.java, list)
    map.put(VodDao_Impl::class.java, list)
    map.put(VodCategoryDao_Impl::class.java, list)
    map.put(FavoritesDao_Impl::class.java, list)
    map.put(ProfileDao_Impl::class.java, list)
    return map
  }

  public override fun clearAllTables() {
    // false tells Room there are no foreign keys to handle while all six tables are emptied.
    super.performClear(false, "channels", "categories", "vod_items", "vod_categories", "favorites",
        "profile_meta")
  }

  /**
   * The lock-free volatile read serves callers once the DAO exists; the second check inside
   * synchronized stops two first callers from building two instances. The other DAO getters follow
   * the same pattern.
   */
  public override fun categoryDao(): CategoryDao_Impl {
    val cached = _categoryDao
    if (cached != null) {
      return cached
    }
    return synchronized(this) {
      if (_categoryDao == null) {
        _categoryDao = CategoryDao_Impl(this)
      }
      _categoryDao!!
    }
  }

  public override fun channelDao(): ChannelDao_Impl {
    val cached = _channelDao
    if (cached != null) {
      return cached
    }
    return synchronized(this) {
      if (_channelDao == null) {
        _channelDao = ChannelDao_Impl(this)
      }
      _channelDao!!
    }
  }

  public override fun favoritesDao(): FavoritesDao_Impl {
    val cached = _favoritesDao
    if (cached != null) {
      return cached
    }
    return synchronized(this) {
      if (_favoritesDao == null) {
        _favoritesDao = FavoritesDao_Impl(this)
      }
      _favoritesDao!!
    }
  }

  /**
   * Unlike the other DAOs, this one is built empty and then given the database and an insert
   * adapter from DaoProvider keyed by PROFILE_META. It is stored in the volatile field only after
   * both are set, so a caller on the lock-free path never gets a half-wired instance.
   */
  public override fun profileDao(): ProfileDao_Impl {
    val cached = _profileDao
    if (cached != null) {
      return cached
    }
    return synchronized(this) {
      if (_profileDao == null) {
        val dao = ProfileDao_Impl()
        dao.database = this
        dao.insertAdapter = DaoProvider(this, DaoProvider.PROFILE_META)
        _profileDao = dao
      }
      _profileDao!!
    }
  }

  public override fun vodCategoryDao(): VodCategoryDao_Impl {
    val cached = _vodCategoryDao
    if (cached != null) {
      return cached
    }
    return synchronized(this) {
      if (_vodCategoryDao == null) {
        _vodCategoryDao = VodCategoryDao_Impl(this)
      }
      _vodCategoryDao!!
    }
  }

  /**
   * Same double-checked creation as the other getters; the first call from any thread builds the
   * instance that every later call returns.
   */
  public override fun vodDao(): VodDao_Impl {
    val cached = _vodDao
    if (cached != null) {
      return cached
    }
    return synchronized(this) {
      if (_vodDao == null) {
        _vodDao = VodDao_Impl(this)
      }
      _vodDao!!
    }
  }
}
