/*
 * Runs a prepared Room query on the EPG database held by owner and maps every row to an
 * EpgProgramEntity. The rows come back as an ArrayList that is empty when no row matches. Both
 * branches of call read and map identically; kind only decides where the query gets released. The
 * cursor is closed in a finally either way.
 */
package app.data.entity;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import com.player.janky.data.db.EpgDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ProgramListQuery implements Callable {
    /**
     * Any value other than 0 takes the default branch of both call and finalize.
     */
    public final int kind;
    /**
     * Its database is cast to EpgDatabase_Impl, not the JankyDatabase_Impl that the channel
     * queries use.
     */
    public final EpgDaoHolder owner;
    public final RoomSQLiteQuery query;

    public ProgramListQuery(EpgDaoHolder owner, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final Object call() {
        // Kind 0 leaves the release to finalize, so the instance can be called again. Other kinds
        // release the query once after reading.
        switch (this.kind) {
            case 0: {
                Cursor cursor = DBUtil.query((EpgDatabase_Impl) this.owner.database, this.query, false);
                try {
                    // Columns are looked up by name once, so their order in the query doesn't
                    // matter. A missing column throws before any row is read.
                    int channelIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
                    int titleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int descriptionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int startTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeMs");
                    int endTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeMs");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // The constructor order is channelId, startTimeMs, endTimeMs, title,
                        // description, which differs from the lookup order. Both times are read as
                        // longs.
                        arrayList.add(new app.data.entity.EpgProgramEntity(cursor.getString(channelIdColumn), cursor.getLong(startTimeColumn), cursor.getLong(endTimeColumn), cursor.getString(titleColumn), cursor.getString(descriptionColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            default: {
                // Uses the same mapping as kind 0. The release sits in the finally after the
                // cursor closes, so it happens even when a column lookup throws.
                Cursor cursor = DBUtil.query((EpgDatabase_Impl) this.owner.database, this.query, false);
                try {
                    int channelIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
                    int titleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int descriptionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int startTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeMs");
                    int endTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeMs");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new app.data.entity.EpgProgramEntity(cursor.getString(channelIdColumn), cursor.getLong(startTimeColumn), cursor.getLong(endTimeColumn), cursor.getString(titleColumn), cursor.getString(descriptionColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    this.query.release();
                }
            }
        }
    }

    /**
     * The query is released here only for kind 0, matching call, where only the other kinds
     * release it.
     */
    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 0:
                this.query.release();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
