package app.data.entity;

import android.database.Cursor;

import com.player.janky.data.db.EpgDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads EpgProgramEntity rows from the EPG database, and both kinds map rows the same way.
 */
public final class ProgramListQuery implements Callable {
    public final int kind;
    public final EncodedSegments owner;
    public final d2.w_2 query;

    public ProgramListQuery(EncodedSegments encodedSegments, d2.w_2 query, int i) {
        this.kind = i;
        this.owner = encodedSegments;
        this.query = query;
    }

    @Override
    public final Object call() {
        // Kind 0 leaves l to finalize, so the instance can be called again. Other kinds run l once
        // after reading.
        switch (this.kind) {
            case 0: {
                Cursor cursor = S2.g_2.b0((EpgDatabase_Impl) this.owner.database, this.query, false);
                try {
                    int channelIdColumn = K4.l_2.z(cursor, "channelId");
                    int titleColumn = K4.l_2.z(cursor, "title");
                    int descriptionColumn = K4.l_2.z(cursor, "description");
                    int startTimeColumn = K4.l_2.z(cursor, "startTimeMs");
                    int endTimeColumn = K4.l_2.z(cursor, "endTimeMs");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Start and end times are passed before title and description, unlike the
                        // order in which the columns were resolved.
                        arrayList.add(new app.data.entity.EpgProgramEntity(cursor.getString(channelIdColumn), cursor.getLong(startTimeColumn), cursor.getLong(endTimeColumn), cursor.getString(titleColumn), cursor.getString(descriptionColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            default: {
                Cursor cursor = S2.g_2.b0((EpgDatabase_Impl) this.owner.database, this.query, false);
                try {
                    int channelIdColumn = K4.l_2.z(cursor, "channelId");
                    int titleColumn = K4.l_2.z(cursor, "title");
                    int descriptionColumn = K4.l_2.z(cursor, "description");
                    int startTimeColumn = K4.l_2.z(cursor, "startTimeMs");
                    int endTimeColumn = K4.l_2.z(cursor, "endTimeMs");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new app.data.entity.EpgProgramEntity(cursor.getString(channelIdColumn), cursor.getLong(startTimeColumn), cursor.getLong(endTimeColumn), cursor.getString(titleColumn), cursor.getString(descriptionColumn)));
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
     * l runs here only for kind 0, matching call, where only the other kinds run it.
     */
    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 0:
                this.query.l();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
