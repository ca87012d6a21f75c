package app.data.entity;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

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
        RoomDatabase database = (JankyDatabase_Impl) this.owner.database;
        SharedSQLiteStatement statement = (DaoStatement) this.owner.flagStatement;
        SupportSQLiteStatement compiled = statement.acquire();
        compiled.bindLong(1, (long) (this.x ? 1 : 0));
        compiled.bindString(2, this.y);
        try {
            database.beginTransaction();
            try {
                compiled.executeUpdateDelete();
                // q runs only if d returned normally; k runs either way.
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        } finally {
            statement.release(compiled);
        }
    }
}
