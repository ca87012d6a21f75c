package com.player.janky.data.db

import Z1.h
import adapters.DaoProvider
import android.content.Context
import d2.m_2
import dao.CategoryDao_Impl
import dao.ChannelDao_Impl
import dao.FavoritesDao_Impl
import dao.ProfileDao_Impl
import dao.ProfileStatement
import dao.SchemaCallback
import dao.VodCategoryDao_Impl
import dao.VodDao_Impl
import java.util.Collections
import app.config.a_2
import app.config.b_2
import app.config.c_2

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

  public override fun e(): m_2 {
    val shadowTablesMap = HashMap<String, String>(0)
    val viewTables = HashMap<String, Set<String>>(0)
    // Six tables, channels through profile_meta; both maps are empty, so no shadow tables or views
    // are declared.
    return m_2(this, shadowTablesMap, viewTables, "channels", "categories", "vod_items",
        "vod_categories", "favorites", "profile_meta")
  }

  public override fun f(config: h): c_2 {
    val openHelper = androidx.recyclerview.widget.h(config, SchemaCallback(this),
        "b0900581d2a24aad5c0528368bd1880e", "02bf0ded8133476a16b9e693fffcad7d")
    val context = config.f as Context
    val configuration = a_2(context, config.g as String, openHelper, false, false)
    return (config.h as b_2).b(configuration)
  }

  public override fun g(map: LinkedHashMap<*, *>): List<*> {
    // Returns a fresh empty list each time and ignores the map.
    return ArrayList<Any>()
  }

  public override fun i(): Set<*> {
    // A fresh empty set on every call.
    return HashSet<Any>()
  }

  public override fun j(): Map<*, *> {
    val map = HashMap<Class<*>, List<*>>()
    val channelDaoClass = ChannelDao_Impl::class.java
    // One empty list instance is shared by every DAO entry.
    val list = Collections.EMPTY_LIST
    map.put(channelDaoClass, list)
    map.put(CategoryDao_Impl::class.java, list)
    map.put(VodDao_Impl::class.java, list)
    map.put(VodCategoryDao_Impl::class.java, list)
    map.put(FavoritesDao_Impl::class.java, list)
    map.put(ProfileDao_Impl::class.java, list)
    return map
  }

  public override fun categoryDao(): CategoryDao_Impl {
    // Every DAO getter follows this pattern: an unlocked read of the volatile field, then a
    // recheck inside synchronized(this), so each DAO is built at most once per database even when
    // calls race.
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

  public override fun profileDao(): ProfileDao_Impl {
    val cached = _profileDao
    if (cached != null) {
      return cached
    }
    return synchronized(this) {
      if (_profileDao == null) {
        // Built in steps, unlike the others: database and insertAdapter are set before the
        // volatile write publishes it, so a reader on the unlocked path gets both fields set.
        val dao = ProfileDao_Impl()
        dao.database = this
        dao.insertAdapter = DaoProvider(this, 12)
        // The statement objects are built but not kept.
        ProfileStatement(this, 0)
        ProfileStatement(this, 1)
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
