/*
 * Maps the rows of a categories query to ChannelCategoryEntity lists for CategoryDao, running the
 * bound RoomSQLiteQuery against the owner's database on each call. The kind decides who releases
 * the query. For kinds 0 and 1, finalize releases it, so the instance can be rerun, as the flow
 * from CategoryDao.observeByProfile does on each change to the categories table. For any other
 * kind, call releases it after its single read.
 */
package app.data.entity;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import com.player.janky.data.db.JankyDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads ChannelCategoryEntity rows for categoryDao. All three kinds map rows the same way and differ
 * only in when the query is released.
 */
public final class CategoryListQuery implements Callable {
    /**
     * Chosen by the caller; only 0 and 1 are treated specially, and every other value behaves as
     * the one-shot default.
     */
    public final int kind;
    public final CategoryDao owner;
    public final RoomSQLiteQuery query;

    /**
     * Stores the three values as they are; the query must already have its parameters bound before
     * call runs.
     */
    public CategoryListQuery(CategoryDao categoryDao, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.owner = categoryDao;
        this.query = query;
    }

    @Override
    public final Object call() {
        // Kinds 0 and 1 leave the query to finalize, so one instance can be called again and
        // again. Any other kind releases it after its single read.
        switch (this.kind) {
            case 0: {
                // The cast to JankyDatabase_Impl throws ClassCastException when the owner's
                // database is any other RoomDatabase.
                Cursor cursor = DBUtil.query((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    // Column positions are looked up by name once per call, before any row is
                    // read, so a table lacking one of these six columns fails with an exception
                    // rather than returning partial rows.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int channelCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "channelCount");
                    int profileNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "profileName");
                    int sortOrderColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrder");
                    int isHiddenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isHidden");
                    // Sized to the cursor's row count; an empty result gives an empty list, never
                    // null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Arguments follow the entity's constructor, not the lookup order:
                        // channelCount comes first and sortOrder last. isHidden is stored as an
                        // integer, and any non-zero value, such as 1, becomes true.
                        arrayList.add(new app.data.entity.ChannelCategoryEntity(cursor.getInt(channelCountColumn), cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(profileNameColumn), cursor.getInt(isHiddenColumn) != 0, cursor.getInt(sortOrderColumn)));
                    }
                    return arrayList;
                } finally {
                    // Closed in finally so a mapping failure still frees the cursor.
                    cursor.close();
                }
            }
            case 1: {
                Cursor cursor = DBUtil.query((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int channelCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "channelCount");
                    int profileNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "profileName");
                    int sortOrderColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrder");
                    int isHiddenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isHidden");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new app.data.entity.ChannelCategoryEntity(cursor.getInt(channelCountColumn), cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(profileNameColumn), cursor.getInt(isHiddenColumn) != 0, cursor.getInt(sortOrderColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            default: {
                Cursor cursor = DBUtil.query((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int channelCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "channelCount");
                    int profileNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "profileName");
                    int sortOrderColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrder");
                    int isHiddenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isHidden");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new app.data.entity.ChannelCategoryEntity(cursor.getInt(channelCountColumn), cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(profileNameColumn), cursor.getInt(isHiddenColumn) != 0, cursor.getInt(sortOrderColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    // Released only after the cursor is closed; from here on this instance must
                    // not be called again, since its query has gone back to Room's pool.
                    this.query.release();
                }
            }
        }
    }

    /**
     * This mirrors call: the query is released here only for kinds 0 and 1, the kinds whose call
     * never releases it.
     */
    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 0:
                this.query.release();
                return;
            case 1:
                this.query.release();
                return;
            default:
                // Other kinds already released the query in call, so only the superclass's
                // finalize runs.
                super.finalize();
                return;
        }
    }
}
