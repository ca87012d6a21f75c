package app.data.entity;

import androidx.lifecycle.a0_2;

import app.data.dao.DaoStatement;
import app.stream.MediaType;

import com.player.janky.data.db.JankyDatabase_Impl;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The SumMerge constructor sets kind 0 and the VodItemStore one sets kind 1, and each branch casts
 * owner, x and type to match.
 */
public final class ProfileDeleteTask implements Callable {
    public final int kind;
    public final Object owner;
    public final Object x;
    public final String profileName;
    public final Object type;

    public ProfileDeleteTask(SumMerge owner, String profileName, String x, String type) {
        this.kind = 0;
        this.owner = owner;
        this.profileName = profileName;
        this.x = x;
        this.type = type;
    }

    public ProfileDeleteTask(VodItemStore owner, List list, String profileName, MediaType mediaType) {
        this.kind = 1;
        this.owner = owner;
        this.x = list;
        this.profileName = profileName;
        this.type = mediaType;
    }

    @Override
    public final Object call() {
        int i = this.kind;
        Object typeArg = this.type;
        Object arg = this.x;
        switch (i) {
            case 0: {
                SumMerge dao = (SumMerge) this.owner;
                d2.r_2 database = (JankyDatabase_Impl) dao.database;
                d2.y_2 statement = (DaoStatement) dao.textStatement;
                n2.i_2 compiled = statement.a();
                // Binds profileName, x and then type at indexes 1, 2 and 3.
                compiled.f(1, this.profileName);
                compiled.f(2, (String) arg);
                compiled.f(3, (String) typeArg);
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
            default: {
                StringBuilder builder = new StringBuilder();
                builder.append("DELETE FROM vod_items WHERE profileName = ? AND type = ? AND id IN (");
                List list = (List) arg;
                android.support.v4.media.session.b_2.j(list.size(), builder);
                // The IN list is sized from list.size() before anything is bound.
                String sql = builder.append(")").toString();
                d2.r_2 database = (JankyDatabase_Impl) ((VodItemStore) this.owner).database;
                n2.i_2 compiled = database.d(sql);
                compiled.f(1, this.profileName);
                compiled.f(2, a0_2.k((MediaType) typeArg));
                // Ids bind after profileName and type, so three ids take indexes 3, 4 and 5.
                int index = 3;
                for (String id : (List<String>) list) {
                    compiled.f(index, id);
                    index++;
                }
                // Every bind happens before c. compiled comes from d on this database rather than
                // from a shared statement, so nothing goes back through f.
                database.c();
                try {
                    compiled.d();
                    database.q();
                    return S3.F_2.a;
                } finally {
                    database.k();
                }
            }
        }
    }
}
