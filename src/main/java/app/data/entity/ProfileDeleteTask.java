/*
 * Kind 0 runs ChannelDaoHolder's shared textStatement with three Strings bound. Kind 1 builds a
 * DELETE on vod_items for one profile, one MediaType and a list of ids. Both run inside a
 * transaction on the owner's database and return Unit.INSTANCE.
 */
package app.data.entity;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

import app.stream.MediaType;

import com.player.janky.data.db.JankyDatabase_Impl;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The ChannelDaoHolder constructor sets kind 0 and the VodItemStore one sets kind 1, and each branch casts
 * owner, argument and type to match.
 */
public final class ProfileDeleteTask implements Callable {
    public final int kind;
    public final Object owner;
    public final Object argument;
    public final String profileName;
    public final Object type;

    /**
     * The parameters land in fields whose names differ from theirs: epgChannelId goes to
     * profileName, profileName goes to argument, and channelId goes to type.
     */
    public ProfileDeleteTask(ChannelDaoHolder owner, String epgChannelId, String profileName, String channelId) {
        this.kind = 0;
        this.owner = owner;
        this.profileName = epgChannelId;
        this.argument = profileName;
        this.type = channelId;
    }

    /**
     * Here each field holds what its name says, with the list of ids to delete stored as argument.
     */
    public ProfileDeleteTask(VodItemStore owner, List list, String profileName, MediaType mediaType) {
        this.kind = 1;
        this.owner = owner;
        this.argument = list;
        this.profileName = profileName;
        this.type = mediaType;
    }

    @Override
    public final Object call() {
        Object typeArg = this.type;
        Object arg = this.argument;
        switch (this.kind) {
            case 0: {
                ChannelDaoHolder dao = (ChannelDaoHolder) this.owner;
                RoomDatabase database = (JankyDatabase_Impl) dao.database;
                SharedSQLiteStatement statement = dao.textStatement;
                SupportSQLiteStatement compiled = statement.acquire();
                // Binds profileName, argument and then type at indexes 1, 2 and 3: here the XMLTV id, the
                // profile name and the channel id.
                compiled.bindString(1, this.profileName);
                compiled.bindString(2, (String) arg);
                compiled.bindString(3, (String) typeArg);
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
                    statement.release(compiled);
                }
            }
            default: {
                // The SQL is built on each call because the number of placeholders depends on the
                // list size.
                StringBuilder builder = new StringBuilder();
                builder.append("DELETE FROM vod_items WHERE profileName = ? AND type = ? AND id IN (");
                List list = (List) arg;
                // appendPlaceholders writes one question mark per id, separated by commas. For
                // three ids the SQL ends with id IN (?,?,?). An empty list gives id IN (), which
                // matches no row.
                StringUtil.appendPlaceholders(builder, list.size());
                String sql = builder.append(")").toString();
                RoomDatabase database = (JankyDatabase_Impl) ((VodItemStore) this.owner).database;
                SupportSQLiteStatement compiled = database.compileStatement(sql);
                compiled.bindString(1, this.profileName);
                // The type is bound as the enum constant's name(), the form that DaoWriteTask's
                // kind 8 turns back with MediaType.valueOf.
                compiled.bindString(2, ((MediaType) typeArg).name());
                // Ids start at index 3, after the two fixed parameters, so three ids are bound at
                // 3, 4 and 5 in list order.
                int index = 3;
                for (String id : (List<String>) list) {
                    compiled.bindString(index, id);
                    index++;
                }
                // Every bind happens before beginTransaction. compiled comes from compileStatement on
                // this database rather than from a shared statement, so nothing goes back through
                // release.
                database.beginTransaction();
                try {
                    // The number of rows deleted is discarded, and ids absent from the table are
                    // skipped without error.
                    compiled.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }
    }
}
