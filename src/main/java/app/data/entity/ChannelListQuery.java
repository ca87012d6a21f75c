/*
 * Runs a prepared Room query against owner's database when call is invoked, and copies the cursor
 * rows into an ArrayList. Kind 1 collects the first column of each row as a String. Every other
 * kind maps each row to a ChannelEntity through nine columns looked up by name. The cursor is
 * closed in a finally on every path. A result with no rows gives an empty list, never null.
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
 * Reads rows of the channels table from the database of owner. kind picks the row mapping and
 * whether call or finalize releases the query.
 */
public final class ChannelListQuery implements Callable {
    /**
     * Drives the switch in both call and finalize, so the two must stay in step. The default
     * branch of call serves 4 and any other value outside 0 to 3.
     */
    public final int kind;
    /**
     * Supplies database, which each branch casts to JankyDatabase_Impl before querying.
     */
    public final ChannelDaoHolder owner;
    /**
     * Bound before construction. This class only runs it and releases it; it never binds anything
     * itself.
     */
    public final RoomSQLiteQuery query;

    public ChannelListQuery(ChannelDaoHolder owner, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final Object call() {
        // Kinds 0, 1 and 2 release the query right after reading, so each instance serves one
        // read. Kinds 3 and 4 leave it to finalize.
        switch (this.kind) {
            case 0: {
                Cursor cursor = DBUtil.query((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    // Each index is looked up by column name once before the loop, so the query
                    // may return its columns in any order. A missing column makes
                    // getColumnIndexOrThrow throw before any row is read, and the finally still
                    // closes the cursor and releases the query.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int logoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "logoUrl");
                    int streamUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "streamUrl");
                    int categoryIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "categoryId");
                    int categoryNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "categoryName");
                    int epgChannelIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "epgChannelId");
                    int numberColumn = CursorUtil.getColumnIndexOrThrow(cursor, "number");
                    int profileNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "profileName");
                    // getCount presizes the list to the row count, so the loop never has to grow
                    // it. Zero rows leave it empty.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // The constructor order is id, name, logoUrl, streamUrl, categoryId,
                        // categoryName, epgChannelId, number, profileName. Only number is read as
                        // an int; the rest are read as Strings.
                        arrayList.add(new app.data.entity.ChannelEntity(cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(logoUrlColumn), cursor.getString(streamUrlColumn), cursor.getString(categoryIdColumn), cursor.getString(categoryNameColumn), cursor.getString(epgChannelIdColumn), cursor.getInt(numberColumn), cursor.getString(profileNameColumn)));
                    }
                    return arrayList;
                } finally {
                    // The cursor closes before the query is released, and both steps run whether
                    // the mapping returned or threw.
                    cursor.close();
                    this.query.release();
                }
            }
            case 1: {
                // Kind 1 looks up no column names and reads index 0, so it depends on the query's
                // first selected column, whatever its name, being readable as a String.
                Cursor cursor = DBUtil.query((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // One String is added per row, with duplicates and row order kept as the
                        // query returns them.
                        arrayList.add(cursor.getString(0));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    this.query.release();
                }
            }
            case 2: {
                // Kind 2 maps rows exactly like kind 0 and also releases in call. Any difference
                // in the result comes only from the query it was built with.
                Cursor cursor = DBUtil.query((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int logoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "logoUrl");
                    int streamUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "streamUrl");
                    int categoryIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "categoryId");
                    int categoryNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "categoryName");
                    int epgChannelIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "epgChannelId");
                    int numberColumn = CursorUtil.getColumnIndexOrThrow(cursor, "number");
                    int profileNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "profileName");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new app.data.entity.ChannelEntity(cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(logoUrlColumn), cursor.getString(streamUrlColumn), cursor.getString(categoryIdColumn), cursor.getString(categoryNameColumn), cursor.getString(epgChannelIdColumn), cursor.getInt(numberColumn), cursor.getString(profileNameColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    this.query.release();
                }
            }
            case 3: {
                // Kind 3 maps like kind 0 but keeps the query usable after call, so each further
                // call on the same instance opens a fresh cursor over the same bound query.
                Cursor cursor = DBUtil.query((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int logoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "logoUrl");
                    int streamUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "streamUrl");
                    int categoryIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "categoryId");
                    int categoryNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "categoryName");
                    int epgChannelIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "epgChannelId");
                    int numberColumn = CursorUtil.getColumnIndexOrThrow(cursor, "number");
                    int profileNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "profileName");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new app.data.entity.ChannelEntity(cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(logoUrlColumn), cursor.getString(streamUrlColumn), cursor.getString(categoryIdColumn), cursor.getString(categoryNameColumn), cursor.getString(epgChannelIdColumn), cursor.getInt(numberColumn), cursor.getString(profileNameColumn)));
                    }
                    return arrayList;
                } finally {
                    // Kind 3 does not release the query here; finalize does.
                    cursor.close();
                }
            }
            default: {
                // Reached for kind 4 and for any value outside 0 to 3. It maps like kind 0 and,
                // like kind 3, only closes the cursor.
                Cursor cursor = DBUtil.query((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int logoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "logoUrl");
                    int streamUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "streamUrl");
                    int categoryIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "categoryId");
                    int categoryNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "categoryName");
                    int epgChannelIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "epgChannelId");
                    int numberColumn = CursorUtil.getColumnIndexOrThrow(cursor, "number");
                    int profileNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "profileName");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new app.data.entity.ChannelEntity(cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(logoUrlColumn), cursor.getString(streamUrlColumn), cursor.getString(categoryIdColumn), cursor.getString(categoryNameColumn), cursor.getString(epgChannelIdColumn), cursor.getInt(numberColumn), cursor.getString(profileNameColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * The query is released only for kinds 3 and 4, whose call never releases it. Other kinds
     * defer to super.finalize.
     */
    @Override
    public void finalize() throws Throwable {
        // Checks the same kind field as call, so a kind that call already releases never gets a
        // second release here.
        switch (this.kind) {
            case 3:
                this.query.release();
                return;
            case 4:
                this.query.release();
                return;
            default:
                // Object's finalize does nothing, so for kinds other than 3 and 4 finalization
                // leaves the query as it is.
                super.finalize();
                return;
        }
    }
}
