/*
 * Runs the CategoryDao's shared flagStatement once inside a transaction on that DAO's database,
 * with two values bound, and returns Unit.INSTANCE.
 */
package app.data.entity;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

import com.player.janky.data.db.JankyDatabase_Impl;

import java.util.concurrent.Callable;

/**
 * Binds hidden as 1 or 0 at index 1 and profileName at index 2, then runs flagStatement once.
 */
public final class FlagUpdate implements Callable {
    public final CategoryDao owner;
    public final boolean hidden;
    public final String profileName;

    public FlagUpdate(CategoryDao categoryDao, boolean hidden, String profileName) {
        this.owner = categoryDao;
        this.hidden = hidden;
        this.profileName = profileName;
    }

    @Override
    public final Object call() {
        RoomDatabase database = (JankyDatabase_Impl) this.owner.database;
        // Binding happens on the acquired statement before beginTransaction. The outer finally
        // hands the statement back to flagStatement through release whether or not the update
        // succeeded.
        SharedSQLiteStatement statement = this.owner.flagStatement;
        SupportSQLiteStatement compiled = statement.acquire();
        compiled.bindLong(1, (long) (this.hidden ? 1 : 0));
        compiled.bindString(2, this.profileName);
        try {
            database.beginTransaction();
            try {
                // The count of changed rows is ignored, so matching no row still counts as
                // success.
                compiled.executeUpdateDelete();
                // setTransactionSuccessful runs only if executeUpdateDelete returned normally;
                // endTransaction runs either way.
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
