package app.data.entity;

import android.database.Cursor;

import com.player.janky.data.db.JankyDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads CategoryEntity2 rows for categoryDao. All three kinds map rows the same way and differ
 * only in when l runs on the query.
 */
public final class ChannelListQuery implements Callable {
    public final int kind;
    public final CategoryDao owner;
    public final d2.w_2 query;

    public ChannelListQuery(CategoryDao categoryDao, d2.w_2 query, int i) {
        this.kind = i;
        this.owner = categoryDao;
        this.query = query;
    }

    @Override
    public final Object call() {
        // Kinds 0 and 1 leave the query to finalize, so one instance can be called again and
        // again. Any other kind runs l after its single read.
        switch (this.kind) {
            case 0: {
                Cursor cursor = S2.g_2.b0((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    int idColumn = K4.l_2.z(cursor, "id");
                    int nameColumn = K4.l_2.z(cursor, "name");
                    int channelCountColumn = K4.l_2.z(cursor, "channelCount");
                    int profileNameColumn = K4.l_2.z(cursor, "profileName");
                    int sortOrderColumn = K4.l_2.z(cursor, "sortOrder");
                    int isHiddenColumn = K4.l_2.z(cursor, "isHidden");
                    // Column indexes are resolved once, before the row loop. isHidden is stored as
                    // an integer, and any nonzero value reads as true.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // channelCount is passed first, ahead of id, unlike the order in which the
                        // columns were resolved.
                        arrayList.add(new app.data.entity.CategoryEntity2(cursor.getInt(channelCountColumn), cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(profileNameColumn), cursor.getInt(isHiddenColumn) != 0, cursor.getInt(sortOrderColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            case 1: {
                Cursor cursor = S2.g_2.b0((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    int idColumn = K4.l_2.z(cursor, "id");
                    int nameColumn = K4.l_2.z(cursor, "name");
                    int channelCountColumn = K4.l_2.z(cursor, "channelCount");
                    int profileNameColumn = K4.l_2.z(cursor, "profileName");
                    int sortOrderColumn = K4.l_2.z(cursor, "sortOrder");
                    int isHiddenColumn = K4.l_2.z(cursor, "isHidden");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new app.data.entity.CategoryEntity2(cursor.getInt(channelCountColumn), cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(profileNameColumn), cursor.getInt(isHiddenColumn) != 0, cursor.getInt(sortOrderColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            default: {
                Cursor cursor = S2.g_2.b0((JankyDatabase_Impl) this.owner.database, this.query, false);
                try {
                    int idColumn = K4.l_2.z(cursor, "id");
                    int nameColumn = K4.l_2.z(cursor, "name");
                    int channelCountColumn = K4.l_2.z(cursor, "channelCount");
                    int profileNameColumn = K4.l_2.z(cursor, "profileName");
                    int sortOrderColumn = K4.l_2.z(cursor, "sortOrder");
                    int isHiddenColumn = K4.l_2.z(cursor, "isHidden");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new app.data.entity.CategoryEntity2(cursor.getInt(channelCountColumn), cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(profileNameColumn), cursor.getInt(isHiddenColumn) != 0, cursor.getInt(sortOrderColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    this.query.l();
                }
            }
        }
    }

    /**
     * This mirrors call: l runs here only for kinds 0 and 1, the kinds whose call never runs it.
     */
    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 0:
                this.query.l();
                return;
            case 1:
                this.query.l();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
