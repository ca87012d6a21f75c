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

import app.data.dao.DaoProvider;
import app.data.dao.DaoStatement;

import com.player.janky.data.db.JankyDatabase_Impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * One Callable serves several DAO operations. kind picks the branch, and owner and x must have the
 * types that branch casts to, or call throws ClassCastException.
 */
public final class DaoWriteTask implements Callable {
    public final int kind;
    public final Object owner;
    public final Object x;

    public DaoWriteTask(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.x = obj2;
    }

    @Override
    public final Object call() {
        int i = this.kind;
        Object arg = this.x;
        Object target = this.owner;
        switch (i) {
            // The compiled statement comes from keyStatement and goes back through f in the outer
            // finally, even if c or d throws. q is reached only when d returns normally, and k
            // runs either way.
            case 0: {
                CategoryDao dao = (CategoryDao) target;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
                SharedSQLiteStatement statement = (DaoStatement) dao.keyStatement;
                SupportSQLiteStatement compiled = statement.acquire();
                // Bind indexes start at 1, and x must be a String here.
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
            // Kinds 1, 2, 7 and the default pass the whole list in one i call between c and k, so
            // q is skipped if i throws for any element.
            case 1: {
                CategoryDao dao = (CategoryDao) target;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
                database.beginTransaction();
                try {
                    ((DaoProvider) dao.insertAdapter).insert((ArrayList) arg);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
            case 2: {
                ChannelDaoHolder dao = (ChannelDaoHolder) target;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
                database.beginTransaction();
                try {
                    ((DaoProvider) dao.insertAdapter).insert((List) arg);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
            case 3: {
                ChannelDaoHolder dao = (ChannelDaoHolder) target;
                SharedSQLiteStatement statement = (DaoStatement) dao.keyStatement;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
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
            // Kinds 4 and 5 pass a single entity to j rather than a list.
            case 4: {
                app.dao.FavoritesRepository dao = (app.dao.FavoritesRepository) target;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
                database.beginTransaction();
                try {
                    ((DaoProvider) dao.insertAdapter).insert((app.data.entity.FavoriteEntity) arg);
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
                    ((DaoProvider) dao.insertAdapter).insert((app.data.entity.EpgMetaRecord) arg);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
            case 6: {
                // At most one row is read. An empty result makes moveToFirst false and returns
                // null, and rows after the first are ignored. Only the three epg columns are
                // checked for SQL NULL.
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
                    if (cursor.moveToFirst()) {
                        String string = cursor.getString(profileNameColumn);
                        long lastChannelsRefreshMs = cursor.getLong(lastChannelsRefreshColumn);
                        long lastEpgRefreshMs = cursor.getLong(lastEpgRefreshColumn);
                        String string2 = cursor.isNull(epgEtagColumn) ? null : cursor.getString(epgEtagColumn);
                        String string3 = cursor.isNull(epgLastModifiedColumn) ? null : cursor.getString(epgLastModifiedColumn);
                        String epgFileHash = null;
                        if (!cursor.isNull(epgFileHashColumn)) {
                            epgFileHash = cursor.getString(epgFileHashColumn);
                        }
                        // The constructor order differs from the lookup order: the two epg text
                        // columns come before the two timestamps, and the hash comes last.
                        return new app.data.entity.EpgMetaRecord(string, string2, string3, lastChannelsRefreshMs, lastEpgRefreshMs, epgFileHash);
                    }
                    return null;
                } finally {
                    cursor.close();
                    // Kind 6 runs l on the query as soon as it has read; kind 8 leaves that to
                    // finalize.
                    query.release();
                }
            }
            case 7: {
                CategoryRepository dao = (CategoryRepository) target;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
                database.beginTransaction();
                try {
                    ((DaoProvider) dao.insertAdapter).insert((List) arg);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
            case 8: {
                Cursor cursor = DBUtil.query((JankyDatabase_Impl) ((CategoryRepository) target).database, (RoomSQLiteQuery) arg, false);
                try {
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int profileNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "profileName");
                    int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int sortOrderColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrder");
                    // getCount only presizes the list; rows are added in cursor order.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new app.data.entity.CategoryEntity(cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(profileNameColumn), MediaType.valueOf(cursor.getString(typeColumn)), cursor.getInt(sortOrderColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            default: {
                VodItemStore dao = (VodItemStore) target;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
                database.beginTransaction();
                try {
                    ((DaoProvider) dao.insertAdapter).insert((List) arg);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    /**
     * Only kind 8 runs l here, because its call closes the cursor but never runs l on the query.
     * Other kinds fall through to super.finalize.
     */
    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 8:
                ((RoomSQLiteQuery) this.x).release();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
