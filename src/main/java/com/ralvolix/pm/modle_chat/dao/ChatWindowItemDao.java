/*
 * Maps ChatWindowItem entities to the CHAT_WINDOW_ITEM table through greenDAO's AbstractDao, keyed
 * by a Long id in the "_id" column. The Properties ordinals, the CREATE TABLE column order, the
 * 1-based bind indices (ordinal + 1) and the cursor offsets (offset + ordinal) all follow the same
 * order of nine columns, so adding or moving a field means changing all four together. The content
 * field is stored as text through a ChatItemContent converter used in both directions. AbstractDao
 * calls bindValues when writing and readEntity when loading, and it calls updateKeyAfterInsert to
 * copy the new row id back onto the entity.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_chat.bean.ChatItemContent;
import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHAT_WINDOW_ITEM".
*/
public class ChatWindowItemDao extends AbstractDao<ChatWindowItem, Long> {

    /**
     * Table name shared with the SQL in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_WINDOW_ITEM";

    /**
     * Properties of entity ChatWindowItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is marked as primary key; it maps to the "_id" column rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property ToUserId = new Property(2, String.class, "toUserId", false, "TO_USER_ID");
        public final static Property FromUserId = new Property(3, String.class, "fromUserId", false, "FROM_USER_ID");
        /**
         * Declared as primitive int, so the column is NOT NULL and always bound.
         */
        public final static Property UnReadCount = new Property(4, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property TopTag = new Property(5, int.class, "topTag", false, "TOP_TAG");
        public final static Property Pinyin = new Property(6, String.class, "pinyin", false, "PINYIN");
        public final static Property ToUserName = new Property(7, String.class, "toUserName", false, "TO_USER_NAME");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
    }

    /**
     * Turns ChatItemContent into its stored string and back; one instance serves every read and
     * write.
     */
    private final ChatItemContent contentConverter = new ChatItemContent();

    public ChatWindowItemDao(DaoConfig config) {
        super(config);
    }
    
    public ChatWindowItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes creating the table on an existing database a no-op instead of an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite assigns the rowid when id
        // is left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_WINDOW_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER," + // 1: type
                "\"TO_USER_ID\" TEXT," + // 2: toUserId
                "\"FROM_USER_ID\" TEXT," + // 3: fromUserId
                "\"UN_READ_COUNT\" INTEGER NOT NULL ," + // 4: unReadCount
                "\"TOP_TAG\" INTEGER NOT NULL ," + // 5: topTag
                "\"PINYIN\" TEXT," + // 6: pinyin
                "\"TO_USER_NAME\" TEXT," + // 7: toUserName
                "\"CONTENT\" TEXT);"); // 8: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_WINDOW_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatWindowItem entity) {
        // Bindings are cleared first because a statement can be reused; a null field skipped below
        // would otherwise keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the insert lets SQLite choose the key.
            stmt.bindLong(1, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(3, toUserId);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(4, fromUserId);
        }
        // unReadCount and topTag are primitives and bound every time; for example an unread count
        // of 3 becomes bindLong(5, 3).
        stmt.bindLong(5, entity.getUnReadCount());
        stmt.bindLong(6, entity.getTopTag());
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(7, pinyin);
        }
 
        String toUserName = entity.getToUserName();
        if (toUserName != null) {
            stmt.bindString(8, toUserName);
        }
 
        ChatItemContent content = entity.getContent();
        if (content != null) {
            // Content is stored as the converter's string form; a null content leaves the column
            // NULL.
            stmt.bindString(9, contentConverter.convertToDatabaseValue(content));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatWindowItem entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(3, toUserId);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(4, fromUserId);
        }
        stmt.bindLong(5, entity.getUnReadCount());
        stmt.bindLong(6, entity.getTopTag());
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(7, pinyin);
        }
 
        String toUserName = entity.getToUserName();
        if (toUserName != null) {
            stmt.bindString(8, toUserName);
        }
 
        ChatItemContent content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, contentConverter.convertToDatabaseValue(content));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatWindowItem readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; nullable columns become null, while the two
        // NOT NULL integers are read directly.
        ChatWindowItem entity = new ChatWindowItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // toUserId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromUserId
            cursor.getInt(offset + 4), // unReadCount
            cursor.getInt(offset + 5), // topTag
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pinyin
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // toUserName
            cursor.isNull(offset + 8) ? null : contentConverter.convertToEntityProperty(cursor.getString(offset + 8)) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatWindowItem entity, int offset) {
        // Refreshes an existing entity in place with the same column-to-field mapping as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setToUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnReadCount(cursor.getInt(offset + 4));
        entity.setTopTag(cursor.getInt(offset + 5));
        entity.setPinyin(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setToUserName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : contentConverter.convertToEntityProperty(cursor.getString(offset + 8)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatWindowItem entity, long rowId) {
        // Copies the rowid SQLite assigned onto the entity so it can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatWindowItem entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ChatWindowItem entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Entities can be written back with update after loading.
        return true;
    }
    
}
