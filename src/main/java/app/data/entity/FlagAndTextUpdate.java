/*
 * Runs the CategoryDao's shared flagAndTextStatement once inside a transaction on that DAO's
 * database, then returns Unit.INSTANCE.
 */
package app.data.entity;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

import com.player.janky.data.db.JankyDatabase_Impl;

import java.util.concurrent.Callable;

/**
 * Binds hidden as 1 or 0 at index 1 and profileName and categoryName at 2 and 3, then runs
 * flagAndTextStatement once.
 */
public final class FlagAndTextUpdate implements Callable {
    public final CategoryDao owner;
    /**
     * Kept as a boolean and turned into an integer only when bound, since SQLite has no boolean
     * type.
     */
    public final boolean hidden;
    public final String profileName;
    public final String categoryName;

    public FlagAndTextUpdate(CategoryDao categoryDao, boolean hidden, String profileName, String categoryName) {
        this.owner = categoryDao;
        this.hidden = hidden;
        this.profileName = profileName;
        this.categoryName = categoryName;
    }

    @Override
    public final Object call() {
        RoomDatabase database = (JankyDatabase_Impl) this.owner.database;
        SharedSQLiteStatement statement = this.owner.flagAndTextStatement;
        // acquire comes before the binds and outside the try. All three binds finish before
        // beginTransaction, so the transaction covers only the execute.
        SupportSQLiteStatement compiled = statement.acquire();
        compiled.bindLong(1, (long) (this.hidden ? 1 : 0));
        compiled.bindString(2, this.profileName);
        compiled.bindString(3, this.categoryName);
        try {
            database.beginTransaction();
            try {
                // The count of changed rows it returns is ignored, so an update that matches no
                // row still commits and returns Unit.INSTANCE.
                compiled.executeUpdateDelete();
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        } finally {
            // The statement goes back through release on every path, even when beginTransaction or
            // executeUpdateDelete throws.
            statement.release(compiled);
        }
    }
}
