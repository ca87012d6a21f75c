package app.data.entity;

import app.data.dao.DaoStatement;

import com.player.janky.data.db.JankyDatabase_Impl;

import java.util.concurrent.Callable;

/**
 * Binds x as 1 or 0 at index 1 and y at index 2, then runs flagStatement once.
 */
public final class FlagUpdate implements Callable {
    public final CategoryDao owner;
    public final boolean x;
    public final String y;

    public FlagUpdate(CategoryDao categoryDao, boolean x, String y) {
        this.owner = categoryDao;
        this.x = x;
        this.y = y;
    }

    @Override
    public final Object call() {
        d2.r_2 database = (JankyDatabase_Impl) this.owner.database;
        d2.y_2 statement = (DaoStatement) this.owner.flagStatement;
        n2.i_2 compiled = statement.a();
        compiled.y(1, (long) (this.x ? 1 : 0));
        compiled.f(2, this.y);
        try {
            database.c();
            try {
                compiled.d();
                // q runs only if d returned normally; k runs either way.
                database.q();
                return S3.F_2.a;
            } finally {
                database.k();
            }
        } finally {
            statement.f(compiled);
        }
    }
}
