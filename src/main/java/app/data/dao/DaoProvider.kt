/*
 * Writes entity objects as rows of one of seven tables with an INSERT OR REPLACE statement,
 * choosing the table by the kind it is built with. Room takes the SQL from createQuery and calls
 * bind for each entity, so a kind's SQL and its bind branch must list the same columns in the same
 * order. CategoryDao and FavoritesRepository each build one instance for their table.
 */
package app.data.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.data.entity.CategoryEntity
import app.data.entity.ChannelCategoryEntity
import app.data.entity.ChannelEntity
import app.data.entity.EpgMetaRecord
import app.data.entity.EpgProgramEntity
import app.data.entity.FavoriteEntity
import app.data.entity.VodEntity

/**
 * Inserts entity rows, replacing a row with the same primary key. [kind] picks the table, and
 * the entities passed in must be of that table's class.
 */
class DaoProvider(database: RoomDatabase, private val kind: Int) : EntityInsertionAdapter<Any>(database) {

    /**
     * An unknown kind throws here; bind has no else branch and does nothing for such a kind.
     */
    override fun createQuery(): String = when (kind) {
        CHANNELS -> "INSERT OR REPLACE INTO `channels` (`id`,`name`,`logoUrl`,`streamUrl`,`categoryId`,`categoryName`,`epgChannelId`,`number`,`profileName`) VALUES (?,?,?,?,?,?,?,?,?)"
        EPG_PROGRAMS -> "INSERT OR REPLACE INTO `epg_programs` (`channelId`,`title`,`description`,`startTimeMs`,`endTimeMs`) VALUES (?,?,?,?,?)"
        FAVORITES -> "INSERT OR REPLACE INTO `favorites` (`itemId`,`profileName`,`kind`,`addedAtMs`) VALUES (?,?,?,?)"
        PROFILE_META -> "INSERT OR REPLACE INTO `profile_meta` (`profileName`,`lastChannelsRefreshMs`,`lastEpgRefreshMs`,`epgEtag`,`epgLastModified`,`epgFileHash`) VALUES (?,?,?,?,?,?)"
        CATEGORIES -> "INSERT OR REPLACE INTO `categories` (`id`,`name`,`channelCount`,`profileName`,`sortOrder`,`isHidden`) VALUES (?,?,?,?,?,?)"
        VOD_ITEMS -> "INSERT OR REPLACE INTO `vod_items` (`id`,`name`,`posterUrl`,`backdropUrl`,`categoryId`,`type`,`profileName`,`rating`,`plot`,`tmdbId`,`containerExt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"
        VOD_CATEGORIES -> "INSERT OR REPLACE INTO `vod_categories` (`id`,`name`,`profileName`,`type`,`sortOrder`) VALUES (?,?,?,?,?)"
        else -> throw IllegalArgumentException("Unknown table kind $kind")
    }

    /**
     * Placeholders are numbered from 1, in the order the query string lists its columns. The
     * entity is cast to the kind's class, so an entity of any other class throws
     * ClassCastException before anything is bound.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: Any) {
        when (kind) {
            CHANNELS -> {
                val channel = entity as ChannelEntity
                statement.bindString(1, channel.id)
                statement.bindString(2, channel.name)
                statement.bindString(3, channel.logoUrl)
                statement.bindString(4, channel.streamUrl)
                statement.bindString(5, channel.categoryId)
                statement.bindString(6, channel.categoryName)
                statement.bindString(7, channel.epgChannelId)
                // number is an Int, widened because integers are bound only as Long.
                statement.bindLong(8, channel.number.toLong())
                statement.bindString(9, channel.profileName)
            }
            EPG_PROGRAMS -> {
                val program = entity as EpgProgramEntity
                statement.bindString(1, program.channelId)
                statement.bindString(2, program.title)
                statement.bindString(3, program.description)
                statement.bindLong(4, program.startTimeMs)
                statement.bindLong(5, program.endTimeMs)
            }
            FAVORITES -> {
                val favorite = entity as FavoriteEntity
                statement.bindString(1, favorite.itemId)
                statement.bindString(2, favorite.profileName)
                statement.bindString(3, favorite.kind)
                statement.bindLong(4, favorite.addedAtMs)
            }
            PROFILE_META -> {
                // The record's fields are named differently from the columns
                // (lastChannelsRefreshAt fills lastChannelsRefreshMs, etag fills epgEtag,
                // contentHash fills epgFileHash); only their position links them.
                val meta = entity as EpgMetaRecord
                statement.bindString(1, meta.profileName)
                statement.bindLong(2, meta.lastChannelsRefreshAt)
                statement.bindLong(3, meta.lastEpgRefreshAt)
                // etag, lastModified and contentHash are the only values here that may be null,
                // and each null is stored as SQL NULL.
                bindNullable(statement, 4, meta.etag)
                bindNullable(statement, 5, meta.lastModified)
                bindNullable(statement, 6, meta.contentHash)
            }
            CATEGORIES -> {
                val category = entity as ChannelCategoryEntity
                statement.bindString(1, category.id)
                statement.bindString(2, category.name)
                statement.bindLong(3, category.channelCount.toLong())
                statement.bindString(4, category.profileName)
                statement.bindLong(5, category.sortOrder.toLong())
                // SQLite has no boolean type, so isHidden is stored as 1 or 0; CategoryListQuery
                // reads any nonzero value back as true.
                statement.bindLong(6, if (category.isHidden) 1L else 0L)
            }
            VOD_ITEMS -> {
                val item = entity as VodEntity
                statement.bindString(1, item.id)
                statement.bindString(2, item.name)
                statement.bindString(3, item.posterUrl)
                statement.bindString(4, item.backdropUrl)
                statement.bindString(5, item.categoryId)
                // The enum is stored by its constant name, so renaming a MediaType constant
                // changes the text written for new rows, while older rows keep the old text.
                statement.bindString(6, item.type.name)
                statement.bindString(7, item.profileName)
                statement.bindString(8, item.rating)
                statement.bindString(9, item.plot)
                statement.bindString(10, item.tmdbId)
                statement.bindString(11, item.containerExt)
            }
            VOD_CATEGORIES -> {
                // Like the record above, CategoryEntity uses other field names: mediaType fills
                // the type column and orderIndex fills sortOrder.
                val category = entity as CategoryEntity
                statement.bindString(1, category.id)
                statement.bindString(2, category.name)
                statement.bindString(3, category.profileName)
                statement.bindString(4, category.mediaType.name)
                statement.bindLong(5, category.orderIndex.toLong())
            }
        }
    }

    /**
     * Chooses bindNull for a null value, because bindString takes only a non-null String.
     */
    private fun bindNullable(statement: SupportSQLiteStatement, index: Int, value: String?) {
        if (value == null) statement.bindNull(index) else statement.bindString(index, value)
    }

    /**
     * The kinds are only compared for equality in createQuery and bind, so each must stay
     * distinct. Callers pass them by name, as CategoryDao does with CATEGORIES.
     */
    companion object {
        const val CHANNELS = 8
        const val EPG_PROGRAMS = 10
        const val FAVORITES = 11
        const val PROFILE_META = 12
        const val CATEGORIES = 13
        const val VOD_ITEMS = 14
        const val VOD_CATEGORIES = 15
    }
}
