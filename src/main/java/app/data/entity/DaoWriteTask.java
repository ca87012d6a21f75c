package app.data.entity;

import android.database.Cursor;

import androidx.lifecycle.a0_2;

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
                d2.r_2 database = (JankyDatabase_Impl) dao.database;
                d2.y_2 statement = (DaoStatement) dao.keyStatement;
                n2.i_2 compiled = statement.a();
                // Bind indexes start at 1, and x must be a String here.
                compiled.f(1, (String) arg);
                try {
                    database.c();
                    try {
                        compiled.d();
                        database.q();
                        return S3.F_2.a;
                    } finally {
                        database.k();
                    }
                } finally {
                    statement.f(compiled);
                }
            }
            // Kinds 1, 2, 7 and the default pass the whole list in one i call between c and k, so
            // q is skipped if i throws for any element.
            case 1: {
                CategoryDao dao = (CategoryDao) target;
                d2.r_2 database = (JankyDatabase_Impl) dao.database;
                database.c();
                try {
                    ((DaoProvider) dao.insertAdapter).i((ArrayList) arg);
                    database.q();
                    return S3.F_2.a;
                } finally {
                    database.k();
                }
            }
            case 2: {
                SumMerge dao = (SumMerge) target;
                d2.r_2 database = (JankyDatabase_Impl) dao.database;
                database.c();
                try {
                    ((DaoProvider) dao.insertAdapter).i((List) arg);
                    database.q();
                    return S3.F_2.a;
                } finally {
                    database.k();
                }
            }
            case 3: {
                SumMerge dao = (SumMerge) target;
                d2.y_2 statement = (DaoStatement) dao.keyStatement;
                d2.r_2 database = (JankyDatabase_Impl) dao.database;
                n2.i_2 compiled = statement.a();
                compiled.f(1, (String) arg);
                try {
                    database.c();
                    try {
                        compiled.d();
                        database.q();
                        return S3.F_2.a;
                    } finally {
                        database.k();
                    }
                } finally {
                    statement.f(compiled);
                }
            }
            // Kinds 4 and 5 pass a single entity to j rather than a list.
            case 4: {
                FavoriteWriteTask dao = (FavoriteWriteTask) target;
                d2.r_2 database = (JankyDatabase_Impl) dao.database;
                database.c();
                try {
                    ((DaoProvider) dao.insertAdapter).j((app.data.entity.FavoriteEntity) arg);
                    database.q();
                    return S3.F_2.a;
                } finally {
                    database.k();
                }
            }
            case 5: {
                MetaDaoHolder dao = (MetaDaoHolder) target;
                d2.r_2 database = (JankyDatabase_Impl) dao.database;
                database.c();
                try {
                    ((DaoProvider) dao.insertAdapter).j((app.data.entity.EpgMetaRecord) arg);
                    database.q();
                    return S3.F_2.a;
                } finally {
                    database.k();
                }
            }
            case 6: {
                // At most one row is read. An empty result makes moveToFirst false and returns
                // null, and rows after the first are ignored. Only the three epg columns are
                // checked for SQL NULL.
                JankyDatabase_Impl database = (JankyDatabase_Impl) ((MetaDaoHolder) target).database;
                d2.w_2 query = (d2.w_2) arg;
                Cursor cursor = S2.g_2.b0(database, query, false);
                try {
                    int profileNameColumn = K4.l_2.z(cursor, "profileName");
                    int lastChannelsRefreshColumn = K4.l_2.z(cursor, "lastChannelsRefreshMs");
                    int lastEpgRefreshColumn = K4.l_2.z(cursor, "lastEpgRefreshMs");
                    int epgEtagColumn = K4.l_2.z(cursor, "epgEtag");
                    int epgLastModifiedColumn = K4.l_2.z(cursor, "epgLastModified");
                    int epgFileHashColumn = K4.l_2.z(cursor, "epgFileHash");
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
                    query.l();
                }
            }
            case 7: {
                CategoryRepository dao = (CategoryRepository) target;
                d2.r_2 database = (JankyDatabase_Impl) dao.database;
                database.c();
                try {
                    ((ItemDao) dao.insertAdapter).i((List) arg);
                    database.q();
                    return S3.F_2.a;
                } finally {
                    database.k();
                }
            }
            case 8: {
                Cursor cursor = S2.g_2.b0((JankyDatabase_Impl) ((CategoryRepository) target).database, (d2.w_2) arg, false);
                try {
                    int idColumn = K4.l_2.z(cursor, "id");
                    int nameColumn = K4.l_2.z(cursor, "name");
                    int profileNameColumn = K4.l_2.z(cursor, "profileName");
                    int typeColumn = K4.l_2.z(cursor, "type");
                    int sortOrderColumn = K4.l_2.z(cursor, "sortOrder");
                    // getCount only presizes the list; rows are added in cursor order.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new app.data.entity.CategoryEntity(cursor.getString(idColumn), cursor.getString(nameColumn), cursor.getString(profileNameColumn), a0_2.i(cursor.getString(typeColumn)), cursor.getInt(sortOrderColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            default: {
                VodItemStore dao = (VodItemStore) target;
                d2.r_2 database = (JankyDatabase_Impl) dao.database;
                database.c();
                try {
                    ((ItemDao) dao.insertAdapter).i((List) arg);
                    database.q();
                    return S3.F_2.a;
                } finally {
                    database.k();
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
                ((d2.w_2) this.x).l();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
