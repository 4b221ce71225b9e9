/*
 * Maps MsgBean objects to rows of MSG_BEAN and back for greenDAO: createTable and dropTable shape
 * the schema, bindValues writes an entity's fields into an insert or update statement, and
 * readEntity fills an entity from a cursor row. All three share the column positions: Properties
 * ordinals 0 to 9 are the cursor offsets, and statement parameter indexes are those ordinals plus
 * one. The auto-increment _id is the key; an entity without an id receives the new row id after
 * its insert.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

import cn.renrarel.bean.MsgBean;

/**
 * DAO for table "MSG_BEAN", in the form the greenDAO generator gives. A message is stored once per
 * owner (the signed-in user whose copy it is): (MSG_ID, OWNER_UID) is unique, so insertOrReplace
 * of a message already stored for that owner replaces it.
 */
public class MsgBeanDao extends AbstractDao<MsgBean, Long> {

    public static final String TABLENAME = "MSG_BEAN";

    /**
     * Properties of entity MsgBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks Id as the primary key; the last is the column name that
         * queries use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, long.class, "msgId", false, "MSG_ID");
        public final static Property OwnerUid = new Property(2, int.class, "ownerUid", false, "OWNER_UID");
        public final static Property FromUid = new Property(3, int.class, "fromUid", false, "FROM_UID");
        public final static Property ToUid = new Property(4, int.class, "toUid", false, "TO_UID");
        public final static Property MsgTp = new Property(5, String.class, "msgTp", false, "MSG_TP");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property MsgSt = new Property(7, int.class, "msgSt", false, "MSG_ST");
        public final static Property LockSt = new Property(8, int.class, "lockSt", false, "LOCK_ST");
        /**
         * A Date kept as milliseconds since the epoch in an INTEGER column, or NULL.
         */
        public final static Property SendTime = new Property(9, java.util.Date.class, "sendTime", false, "SEND_TIME");
    }


    public MsgBeanDao(DaoConfig config) {
        super(config);
    }

    public MsgBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and its unique index are created only when
        // missing, so a repeated call does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL ," + // 1: msgId
                "\"OWNER_UID\" INTEGER NOT NULL ," + // 2: ownerUid
                "\"FROM_UID\" INTEGER NOT NULL ," + // 3: fromUid
                "\"TO_UID\" INTEGER NOT NULL ," + // 4: toUid
                "\"MSG_TP\" TEXT," + // 5: msgTp
                "\"CONTENT\" TEXT," + // 6: content
                "\"MSG_ST\" INTEGER NOT NULL ," + // 7: msgSt
                "\"LOCK_ST\" INTEGER NOT NULL ," + // 8: lockSt
                "\"SEND_TIME\" INTEGER);"); // 9: sendTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MSG_BEAN_MSG_ID_OWNER_UID ON \"MSG_BEAN\"" +
                " (\"MSG_ID\" ASC,\"OWNER_UID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named; SQLite drops its indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgBean entity) {
        // Bindings are cleared first because the statement is reused; a parameter left unbound, as
        // for a null id, msgTp, content or sendTime, is then NULL, and a NULL _id lets SQLite
        // assign the next row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The int and long fields are always bound, since their columns are NOT NULL.
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getOwnerUid());
        stmt.bindLong(4, entity.getFromUid());
        stmt.bindLong(5, entity.getToUid());

        String msgTp = entity.getMsgTp();
        if (msgTp != null) {
            stmt.bindString(6, msgTp);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getMsgSt());
        stmt.bindLong(9, entity.getLockSt());

        java.util.Date sendTime = entity.getSendTime();
        if (sendTime != null) {
            // The Date is stored as epoch milliseconds, which readEntity turns back into a Date.
            stmt.bindLong(10, sendTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgBean entity) {
        // The same bindings as the DatabaseStatement version, for the path that uses a raw
        // SQLiteStatement; the two must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getOwnerUid());
        stmt.bindLong(4, entity.getFromUid());
        stmt.bindLong(5, entity.getToUid());

        String msgTp = entity.getMsgTp();
        if (msgTp != null) {
            stmt.bindString(6, msgTp);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getMsgSt());
        stmt.bindLong(9, entity.getLockSt());

        java.util.Date sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindLong(10, sendTime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the row's first column; offset lets the cursor row hold other columns before
        // this entity's.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MsgBean readEntity(Cursor cursor, int offset) {
        MsgBean entity = new MsgBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MsgBean entity, int offset) {
        // Nullable columns are checked with isNull, so a NULL _id or SEND_TIME comes back as null
        // rather than 0 or a Date at the epoch.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setOwnerUid(cursor.getInt(offset + 2));
        entity.setFromUid(cursor.getInt(offset + 3));
        entity.setToUid(cursor.getInt(offset + 4));
        entity.setMsgTp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsgSt(cursor.getInt(offset + 7));
        entity.setLockSt(cursor.getInt(offset + 8));
        entity.setSendTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
     }

    @Override
    protected final Long updateKeyAfterInsert(MsgBean entity, long rowId) {
        // After an insert the new row id is copied into the entity, so a later update or delete of
        // the same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MsgBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MsgBean entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write entity changes back with update, as
        // UnreadManager.clearLock does through updateInTx.
        return true;
    }

}
