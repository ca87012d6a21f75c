package app.data.entity;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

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
        RoomDatabase database = (JankyDatabase_Impl) this.owner.database;
        SharedSQLiteStatement statement = (DaoStatement) this.owner.flagAndTextStatement;
        SupportSQLiteStatement compiled = statement.acquire();
        compiled.bindLong(1, (long) (this.x ? 1 : 0));
        compiled.bindString(2, this.y);
        compiled.bindString(3, this.z);
        try {
            database.beginTransaction();
            try {
                compiled.executeUpdateDelete();
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        } finally {
            // The statement goes back through f on every path, even when c or d throws.
            statement.release(compiled);
        }
    }
}
