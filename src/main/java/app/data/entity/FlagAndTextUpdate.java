package app.data.entity;

import app.data.dao.DaoStatement;

import com.player.janky.data.db.JankyDatabase_Impl;

import java.util.concurrent.Callable;

/**
 * Binds x as 1 or 0 at index 1 and y and z at 2 and 3, then runs flagAndTextStatement once.
 */
public final class FlagAndTextUpdate implements Callable {
    public final CategoryDao owner;
    public final boolean x;
    public final String y;
    public final String z;

    public FlagAndTextUpdate(CategoryDao categoryDao, boolean x, String y, String z) {
        this.owner = categoryDao;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public final Object call() {
        d2.r_2 database = (JankyDatabase_Impl) this.owner.database;
        d2.y_2 statement = (DaoStatement) this.owner.flagAndTextStatement;
        n2.i_2 compiled = statement.a();
        compiled.y(1, (long) (this.x ? 1 : 0));
        compiled.f(2, this.y);
        compiled.f(3, this.z);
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
            // The statement goes back through f on every path, even when c or d throws.
            statement.f(compiled);
        }
    }
}
