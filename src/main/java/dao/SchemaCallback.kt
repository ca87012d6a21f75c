/*
 * Plays the part of Room's generated open delegate for both databases. The constructor picks a
 * fixed list of Table descriptions and the database's onOpened. From that one list,
 * createAllTables writes the CREATE statements and onValidateSchema rebuilds the TableInfo Room
 * expects, comparing it with what the file holds. Any change to an entity's columns, nullability,
 * key order or indices must be mirrored here, or validation fails on open.
 */
package dao

import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import com.player.janky.data.db.EpgDatabase_Impl
import com.player.janky.data.db.JankyDatabase_Impl

/**
 * Creates, drops and checks the tables of janky.db or epg.db, as Room's generated open delegate
 * does; the constructor picks the database. Tables, columns and indices match the entities in
 * app.data.entity and the identity hashes the _Impl classes pass to RoomOpenHelper.
 */
class SchemaCallback private constructor(
    private val tables: List<Table>,
    private val onOpened: (SupportSQLiteDatabase) -> Unit,
) : RoomOpenHelper.Delegate(VERSION) {

    /**
     * database::onOpened starts the invalidation tracker, so Room flows over these tables get
     * change notices once the file is open.
     */
    constructor(database: JankyDatabase_Impl) : this(JANKY_TABLES, database::onOpened)

    constructor(database: EpgDatabase_Impl) : this(EPG_TABLES, database::onOpened)

    /**
     * Each table is created before its indices, since they refer to it. IF NOT EXISTS makes a
     * repeat run leave existing tables and indices alone.
     */
    override fun createAllTables(db: SupportSQLiteDatabase) {
        for (table in tables) {
            db.execSQL(table.createSql())
            for (index in table.indices) db.execSQL(table.indexSql(index))
        }
    }

    /**
     * SQLite drops a table's indices along with it, so only the tables are named.
     */
    override fun dropAllTables(db: SupportSQLiteDatabase) {
        for (table in tables) db.execSQL("DROP TABLE IF EXISTS `${table.name}`")
    }

    override fun onCreate(db: SupportSQLiteDatabase) {}

    override fun onOpen(db: SupportSQLiteDatabase) {
        onOpened(db)
    }

    override fun onPreMigrate(db: SupportSQLiteDatabase) {}

    override fun onPostMigrate(db: SupportSQLiteDatabase) {}

    /**
     * Stops at the first table whose expected and found TableInfo differ, reporting its entity
     * class and both descriptions. The result is valid only when every listed table matches.
     */
    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        for (table in tables) {
            val expected = table.info()
            val found = TableInfo.read(db, table.name)
            if (expected != found) {
                return RoomOpenHelper.ValidationResult(
                    false,
                    "${table.name}(${table.entity}).\n Expected:\n$expected\n Found:\n$found",
                )
            }
        }
        return RoomOpenHelper.ValidationResult(true, null)
    }

    /** One column: its SQLite type affinity and whether it is NOT NULL. */
    private class Column(val name: String, val type: String, val notNull: Boolean = true)

    /** One entity's table; each index is named index_<table>_<columns> as Room names them. */
    private class Table(
        val name: String,
        val entity: String,
        val columns: List<Column>,
        val primaryKey: List<String>,
        val indices: List<List<String>>,
    ) {
        /**
         * For favorites this gives CREATE TABLE IF NOT EXISTS `favorites` (`itemId` TEXT NOT NULL,
         * `profileName` TEXT NOT NULL, `kind` TEXT NOT NULL, `addedAtMs` INTEGER NOT NULL, PRIMARY
         * KEY(`profileName`, `itemId`)). The key follows primaryKey's order, not the column order.
         */
        fun createSql(): String {
            val definitions = columns.map { "`${it.name}` ${it.type}" + if (it.notNull) " NOT NULL" else "" } +
                "PRIMARY KEY(${primaryKey.joinToString(", ") { "`$it`" }})"
            return "CREATE TABLE IF NOT EXISTS `$name` (${definitions.joinToString(", ")})"
        }

        /**
         * For vod_items with [profileName, type], this gives index_vod_items_profileName_type.
         */
        fun indexName(index: List<String>) = "index_${name}_${index.joinToString("_")}"

        fun indexSql(index: List<String>) =
            "CREATE INDEX IF NOT EXISTS `${indexName(index)}` ON `$name` (${index.joinToString(", ") { "`$it`" }})"

        /**
         * A column's primary-key position is its place in primaryKey plus one, or 0 when it is not
         * a key: in favorites, profileName is 1, itemId 2 and kind 0. There are no default values
         * or foreign keys, and every index is non-unique with each column ascending.
         */
        fun info() = TableInfo(
            name,
            columns.associate {
                it.name to TableInfo.Column(
                    it.name, it.type, it.notNull, primaryKey.indexOf(it.name) + 1, null,
                    TableInfo.CREATED_FROM_ENTITY,
                )
            },
            emptySet(),
            indices.map { TableInfo.Index(indexName(it), false, it, it.map { "ASC" }) }.toSet(),
        )
    }

    private companion object {
        const val VERSION = 1

        /**
         * Both helpers make NOT NULL columns. A nullable column needs an explicit Column(...,
         * false), as in profile_meta.
         */
        fun text(vararg names: String) = names.map { Column(it, "TEXT") }

        fun integer(vararg names: String) = names.map { Column(it, "INTEGER") }

        /**
         * The tables of janky.db. The vod_items, vod_categories and favorites tables have
         * composite keys led by profileName, so the same item id can appear once per service, and
         * once per type in the two vod tables.
         */
        val JANKY_TABLES = listOf(
            Table(
                "channels", "app.data.entity.ChannelEntity",
                text("id", "name", "logoUrl", "streamUrl", "categoryId", "categoryName", "epgChannelId") +
                    integer("number") + text("profileName"),
                listOf("id"),
                listOf(listOf("profileName"), listOf("categoryId")),
            ),
            Table(
                "categories", "app.data.entity.ChannelCategoryEntity",
                text("id", "name") + integer("channelCount") + text("profileName") + integer("sortOrder", "isHidden"),
                listOf("id"),
                listOf(listOf("profileName")),
            ),
            Table(
                "vod_items", "app.data.entity.VodEntity",
                text("id", "name", "posterUrl", "backdropUrl", "categoryId", "type", "profileName", "rating", "plot",
                    "tmdbId", "containerExt"),
                listOf("profileName", "type", "id"),
                listOf(listOf("profileName", "type")),
            ),
            Table(
                "vod_categories", "app.data.entity.CategoryEntity",
                text("id", "name", "profileName", "type") + integer("sortOrder"),
                listOf("profileName", "type", "id"),
                listOf(),
            ),
            Table(
                "favorites", "app.data.entity.FavoriteEntity",
                text("itemId", "profileName", "kind") + integer("addedAtMs"),
                listOf("profileName", "itemId"),
                listOf(),
            ),
            Table(
                "profile_meta", "app.data.entity.EpgMetaRecord",
                text("profileName") + integer("lastChannelsRefreshMs", "lastEpgRefreshMs") +
                    listOf(Column("epgEtag", "TEXT", false), Column("epgLastModified", "TEXT", false),
                        Column("epgFileHash", "TEXT", false)),
                listOf("profileName"),
                listOf(),
            ),
        )

        /**
         * The single table of epg.db, keyed by channel and start time, so a channel holds at most
         * one programme per start time.
         */
        val EPG_TABLES = listOf(
            Table(
                "epg_programs", "app.data.entity.EpgProgramEntity",
                text("channelId", "title", "description") + integer("startTimeMs", "endTimeMs"),
                listOf("channelId", "startTimeMs"),
                listOf(listOf("channelId", "endTimeMs"), listOf("endTimeMs")),
            ),
        )
    }
}
