package com.player.janky.data.db

import Z1.h
import android.content.Context
import d2.m_2
import dao.EpgProgramDao_Impl
import dao.SchemaCallback
import java.util.Collections
import app.config.a_2
import app.config.b_2
import app.config.c_2

@Suppress("unused")
public class EpgDatabase_Impl : EpgDatabase() {
  @Volatile
  public var _epgProgramDao: EpgProgramDao_Impl? = null

  public override fun e(): m_2 {
    val shadowTablesMap = HashMap<String, String>(0)
    val viewTables = HashMap<String, Set<String>>(0)
    // Only epg_programs is tracked; both maps are empty, so no shadow tables or views are
    // declared.
    return m_2(this, shadowTablesMap, viewTables, "epg_programs")
  }

  public override fun f(config: h): c_2 {
    val openHelper = androidx.recyclerview.widget.h(config, SchemaCallback(this),
        "85c4e2ea05f7c3a109442e6f2a045153", "8f56f68d014eff87b627fe02c12b05f7")
    val context = config.f as Context
    val configuration = a_2(context, config.g as String, openHelper, false, false)
    return (config.h as b_2).b(configuration)
  }

  public override fun g(map: LinkedHashMap<*, *>): List<*> {
    // A new empty list on each call; the map is not read.
    return ArrayList<Any>()
  }

  public override fun i(): Set<*> {
    return HashSet<Any>()
  }

  public override fun j(): Map<*, *> {
    val map = HashMap<Class<*>, List<*>>()
    map.put(EpgProgramDao_Impl::class.java, Collections.EMPTY_LIST)
    return map
  }

  public override fun epgProgramDao(): EpgProgramDao_Impl {
    // Fast path: the volatile field is read once into a local and returned without taking the
    // lock.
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
