package app.data.entity;

import android.database.Cursor;

import com.player.janky.data.db.JankyDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads rows from the database of sumMerge. kind picks the row mapping and whether call or
 * finalize runs l on the query.
 */
public final class VodListQuery implements Callable {
    public final int kind;
    public final SumMerge owner;
    public final d2.w_2 query;

    public VodListQuery(SumMerge sumMerge, d2.w_2 query, int i) {
        this.kind = i;
        this.owner = sumMerge;
        this.query = query;
    }

    @Override
    public final Object call() {
        // Kinds 0, 1 and 2 run l right after reading, so each instance serves one read. Kinds 3
        // and 4 leave it to finalize.
        switch (this.kind) {
            case 0: {
                Cursor cursor = S2.g_2.b0((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    int idColumn = K4.l_2.z(cursor, "id");
                    int nameColumn = K4.l_2.z(cursor, "name");
                    int logoUrlColumn = K4.l_2.z(cursor, "logoUrl");
                    int streamUrlColumn = K4.l_2.z(cursor, "streamUrl");
                    int categoryIdColumn = K4.l_2.z(cursor, "categoryId");
                    int categoryNameColumn = K4.l_2.z(cursor, "categoryName");
                    int epgChannelIdColumn = K4.l_2.z(cursor, "epgChannelId");
                    int numberColumn = K4.l_2.z(cursor, "number");
                    int profileNameColumn = K4.l_2.z(cursor, "profileName");
                    // Column indexes are resolved by name once, before the loop, and getCount only
                    // presizes the list.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Nine columns map in the order they were resolved: number is read as an
                        // int and the rest as strings.
                        arrayList.add(new app.data.entity.ChannelEntity(cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(logoUrlColumn), cursor.getString(streamUrlColumn), cursor.getString(categoryIdColumn), cursor.getString(categoryNameColumn), cursor.getString(epgChannelIdColumn), cursor.getInt(numberColumn), cursor.getString(profileNameColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    this.query.l();
                }
            }
            case 1: {
                Cursor cursor = S2.g_2.b0((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    // Column 0 of every row is read by position, so the first selected column must
                    // be the string wanted. Any other columns are ignored.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(cursor.getString(0));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    this.query.l();
                }
            }
            case 2: {
                Cursor cursor = S2.g_2.b0((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    int idColumn = K4.l_2.z(cursor, "id");
                    int nameColumn = K4.l_2.z(cursor, "name");
                    int logoUrlColumn = K4.l_2.z(cursor, "logoUrl");
                    int streamUrlColumn = K4.l_2.z(cursor, "streamUrl");
                    int categoryIdColumn = K4.l_2.z(cursor, "categoryId");
                    int categoryNameColumn = K4.l_2.z(cursor, "categoryName");
                    int epgChannelIdColumn = K4.l_2.z(cursor, "epgChannelId");
                    int numberColumn = K4.l_2.z(cursor, "number");
                    int profileNameColumn = K4.l_2.z(cursor, "profileName");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new app.data.entity.ChannelEntity(cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(logoUrlColumn), cursor.getString(streamUrlColumn), cursor.getString(categoryIdColumn), cursor.getString(categoryNameColumn), cursor.getString(epgChannelIdColumn), cursor.getInt(numberColumn), cursor.getString(profileNameColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    this.query.l();
                }
            }
            case 3: {
                Cursor cursor = S2.g_2.b0((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    int idColumn = K4.l_2.z(cursor, "id");
                    int nameColumn = K4.l_2.z(cursor, "name");
                    int logoUrlColumn = K4.l_2.z(cursor, "logoUrl");
                    int streamUrlColumn = K4.l_2.z(cursor, "streamUrl");
                    int categoryIdColumn = K4.l_2.z(cursor, "categoryId");
                    int categoryNameColumn = K4.l_2.z(cursor, "categoryName");
                    int epgChannelIdColumn = K4.l_2.z(cursor, "epgChannelId");
                    int numberColumn = K4.l_2.z(cursor, "number");
                    int profileNameColumn = K4.l_2.z(cursor, "profileName");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new app.data.entity.ChannelEntity(cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(logoUrlColumn), cursor.getString(streamUrlColumn), cursor.getString(categoryIdColumn), cursor.getString(categoryNameColumn), cursor.getString(epgChannelIdColumn), cursor.getInt(numberColumn), cursor.getString(profileNameColumn)));
                    }
                    return arrayList;
                } finally {
                    // Kind 3 does not run l here; finalize does.
                    cursor.close();
                }
            }
            default: {
                Cursor cursor = S2.g_2.b0((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    int idColumn = K4.l_2.z(cursor, "id");
                    int nameColumn = K4.l_2.z(cursor, "name");
                    int logoUrlColumn = K4.l_2.z(cursor, "logoUrl");
                    int streamUrlColumn = K4.l_2.z(cursor, "streamUrl");
                    int categoryIdColumn = K4.l_2.z(cursor, "categoryId");
                    int categoryNameColumn = K4.l_2.z(cursor, "categoryName");
                    int epgChannelIdColumn = K4.l_2.z(cursor, "epgChannelId");
                    int numberColumn = K4.l_2.z(cursor, "number");
                    int profileNameColumn = K4.l_2.z(cursor, "profileName");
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
     * l runs only for kinds 3 and 4, whose call never runs it. Other kinds defer to
     * super.finalize.
     */
    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 3:
                this.query.l();
                return;
            case 4:
                this.query.l();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
