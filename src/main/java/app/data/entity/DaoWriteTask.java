/*
 * Runs one Room database operation picked by kind, treating owner as the DAO that holds the
 * database and argument as the value to bind, insert or query. Kinds 0 and 3 execute a shared
 * one-parameter statement, and kinds 1, 2, 4, 5, 7 and the default insert through owner's
 * insertAdapter; all of these return Unit.INSTANCE. Kind 6 returns one EpgMetaRecord or null, and
 * kind 8 returns a list of CategoryEntity, each read through a RoomSQLiteQuery passed as argument.
 * Writes sit between beginTransaction and endTransaction, so a write that throws before
 * setTransactionSuccessful is rolled back rather than half applied.
 */
package app.data.entity;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.stream.MediaType;
import kotlin.Unit;

import com.player.janky.data.db.JankyDatabase_Impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * One Callable serves several DAO operations. kind picks the branch, and owner and argument must
 * have the types that branch casts to, or call throws ClassCastException.
 */
public final class DaoWriteTask implements Callable {
    /**
     * Values 0 to 8 have their own branch. Any other value falls to the VodItemStore insert.
     */
    public final int kind;
    /**
     * The DAO for the chosen kind: CategoryDao, ChannelDaoHolder, FavoritesRepository,
     * MetaDaoHolder, CategoryRepository or VodItemStore.
     */
    public final Object owner;
    /**
     * A key String for kinds 0 and 3, an entity or list to insert for the insert kinds, or a
     * RoomSQLiteQuery for kinds 6 and 8.
     */
    public final Object argument;

    public DaoWriteTask(Object owner, Object argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object call() {
        Object arg = this.argument;
        Object target = this.owner;
        switch (this.kind) {
            // The compiled statement comes from keyStatement and goes back through release in the
            // outer finally, even if beginTransaction or executeUpdateDelete throws.
            // setTransactionSuccessful is reached only when executeUpdateDelete returns normally,
            // and endTransaction runs either way.
            case 0: {
                CategoryDao dao = (CategoryDao) target;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
                SharedSQLiteStatement statement = dao.keyStatement;
                SupportSQLiteStatement compiled = statement.acquire();
                // Bind indexes start at 1, and argument must be a String here.
                compiled.bindString(1, (String) arg);
                try {
                    database.beginTransaction();
                    try {
                        // The count of changed rows it returns is discarded, so a key that matches
                        // no row still ends in a committed transaction and Unit.INSTANCE.
                        compiled.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    statement.release(compiled);
                }
            }
            // Kinds 1, 2, 7 and the default pass the whole list in one insert call between
            // beginTransaction and endTransaction, so setTransactionSuccessful is skipped if insert
            // throws for any element.
            case 1: {
                CategoryDao dao = (CategoryDao) target;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
                database.beginTransaction();
                try {
                    // Unlike kinds 2, 7 and the default, this cast needs an ArrayList or a
                    // subclass of it. Any other List type throws ClassCastException before the
                    // insert.
                    dao.insertAdapter.insert((ArrayList) arg);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
            case 2: {
                // Same transaction pattern as kind 1, but on ChannelDaoHolder's database and
                // adapter, and it accepts any List.
                ChannelDaoHolder dao = (ChannelDaoHolder) target;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
                database.beginTransaction();
                try {
                    dao.insertAdapter.insert((List) arg);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
            case 3: {
                ChannelDaoHolder dao = (ChannelDaoHolder) target;
                SharedSQLiteStatement statement = dao.keyStatement;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
                // Kind 3 mirrors kind 0 on ChannelDaoHolder's keyStatement: one String key bound
                // at index 1, the statement run once, then handed back in the outer finally.
                SupportSQLiteStatement compiled = statement.acquire();
                compiled.bindString(1, (String) arg);
                try {
                    database.beginTransaction();
                    try {
                        compiled.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    statement.release(compiled);
                }
            }
            // Kinds 4 and 5 pass a single entity to insert rather than a list.
            case 4: {
                // The owner here comes from the app.dao package rather than this one, and the
                // argument is one FavoriteEntity.
                app.dao.FavoritesRepository dao = (app.dao.FavoritesRepository) target;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
                database.beginTransaction();
                try {
                    dao.insertAdapter.insert((app.data.entity.FavoriteEntity) arg);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
            case 5: {
                MetaDaoHolder dao = (MetaDaoHolder) target;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
                database.beginTransaction();
                try {
                    dao.insertAdapter.insert((app.data.entity.EpgMetaRecord) arg);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
            case 6: {
                // Kind 6 reads from MetaDaoHolder's database. This code binds nothing, so the
                // query passed as argument must already be bound.
                JankyDatabase_Impl database = (JankyDatabase_Impl) ((MetaDaoHolder) target).database;
                RoomSQLiteQuery query = (RoomSQLiteQuery) arg;
                Cursor cursor = DBUtil.query(database, query, false);
                try {
                    int profileNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "profileName");
                    int lastChannelsRefreshColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastChannelsRefreshMs");
                    int lastEpgRefreshColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastEpgRefreshMs");
                    int epgEtagColumn = CursorUtil.getColumnIndexOrThrow(cursor, "epgEtag");
                    int epgLastModifiedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "epgLastModified");
                    int epgFileHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "epgFileHash");
                    // Only the first row is read. Further rows are ignored, and an empty result
                    // returns null.
                    if (cursor.moveToFirst()) {
                        String profileName = cursor.getString(profileNameColumn);
                        // Both timestamps are read with getLong with no null check. The three text
                        // columns below test isNull first and keep null instead of reading the
                        // column.
                        long lastChannelsRefreshMs = cursor.getLong(lastChannelsRefreshColumn);
                        long lastEpgRefreshMs = cursor.getLong(lastEpgRefreshColumn);
                        String epgEtag = cursor.isNull(epgEtagColumn) ? null : cursor.getString(epgEtagColumn);
                        String epgLastModified = cursor.isNull(epgLastModifiedColumn) ? null : cursor.getString(epgLastModifiedColumn);
                        String epgFileHash = null;
                        if (!cursor.isNull(epgFileHashColumn)) {
                            epgFileHash = cursor.getString(epgFileHashColumn);
                        }
                        // The arguments go in a different order from the lookups: profileName,
                        // epgEtag, epgLastModified, then the two timestamps, then epgFileHash.
                        return new app.data.entity.EpgMetaRecord(profileName, epgEtag, epgLastModified, lastChannelsRefreshMs, lastEpgRefreshMs, epgFileHash);
                    }
                    return null;
                } finally {
                    cursor.close();
                    // Kind 6 releases the query as soon as it has read; kind 8 leaves that to
                    // finalize.
                    query.release();
                }
            }
            case 7: {
                CategoryRepository dao = (CategoryRepository) target;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
                database.beginTransaction();
                try {
                    dao.insertAdapter.insert((List) arg);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
            case 8: {
                // Kind 8 casts owner to CategoryRepository and argument to RoomSQLiteQuery. It
                // maps every row to a CategoryEntity and returns the list, which is empty when no
                // row matches.
                Cursor cursor = DBUtil.query((JankyDatabase_Impl) ((CategoryRepository) target).database, (RoomSQLiteQuery) arg, false);
                try {
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int profileNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "profileName");
                    int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int sortOrderColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrder");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // MediaType.valueOf needs the stored type text to equal a constant's name
                        // exactly, case included, which is the form ProfileDeleteTask binds with
                        // name(). Any other text throws IllegalArgumentException and a null throws
                        // NullPointerException; the finally still closes the cursor in both cases.
                        arrayList.add(new app.data.entity.CategoryEntity(cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(profileNameColumn), MediaType.valueOf(cursor.getString(typeColumn)), cursor.getInt(sortOrderColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            default: {
                // Any kind other than 0 to 8 is treated as a VodItemStore insert of a List.
                VodItemStore dao = (VodItemStore) target;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
                database.beginTransaction();
                try {
                    dao.insertAdapter.insert((List) arg);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    /**
     * Only kind 8 releases the query here, because its call closes the cursor but never releases it.
     * Other kinds fall through to super.finalize.
     */
    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 8:
                ((RoomSQLiteQuery) this.argument).release();
                return;
            default:
                // Object's finalize does nothing. For kind 6 the release in call is therefore the
                // only one, and the write kinds have no query to release.
                super.finalize();
                return;
        }
    }
}
