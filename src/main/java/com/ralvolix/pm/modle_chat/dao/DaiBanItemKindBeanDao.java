/*
 * Maps DaiBanItemKindBean entities to the DAI_BAN_ITEM_KIND_BEAN table through greenDAO's
 * AbstractDao, with a Long primary key stored in "_id". Unlike tables whose key is listed first,
 * the key is the second column (ordinal 1), so every read of the key uses offset + 1. Properties
 * ordinals, column order in createTable, bind indices (ordinal + 1) and cursor offsets must stay
 * aligned for each of the six fields. isChecked is stored as an integer 1 or 0 and read back as
 * true for any nonzero value.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_page_msg.bean.DaiBanItemKindBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DAI_BAN_ITEM_KIND_BEAN".
*/
public class DaiBanItemKindBeanDao extends AbstractDao<DaiBanItemKindBean, Long> {

    public static final String TABLENAME = "DAI_BAN_ITEM_KIND_BEAN";

    /**
     * Properties of entity DaiBanItemKindBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ProcessKey = new Property(0, String.class, "processKey", false, "PROCESS_KEY");
        /**
         * Primary key at ordinal 1, after processKey; this position drives the offsets in readKey
         * and readEntity.
         */
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property ProcessName = new Property(2, String.class, "processName", false, "PROCESS_NAME");
        public final static Property Count = new Property(3, int.class, "count", false, "COUNT");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        /**
         * Declared as a primitive boolean, so the column is a NOT NULL integer.
         */
        public final static Property IsChecked = new Property(5, boolean.class, "isChecked", false, "IS_CHECKED");
    }


    public DaiBanItemKindBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DaiBanItemKindBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT here means SQLite never reuses an id from a deleted row when it assigns a
        // new one.
        db.execSQL("CREATE TABLE " + constraint + "\"DAI_BAN_ITEM_KIND_BEAN\" (" + //
                "\"PROCESS_KEY\" TEXT," + // 0: processKey
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: id
                "\"PROCESS_NAME\" TEXT," + // 2: processName
                "\"COUNT\" INTEGER NOT NULL ," + // 3: count
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"IS_CHECKED\" INTEGER NOT NULL );"); // 5: isChecked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAI_BAN_ITEM_KIND_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DaiBanItemKindBean entity) {
        // Cleared so that a skipped null field is stored as NULL rather than a value left from an
        // earlier entity.
        stmt.clearBindings();
 
        String processKey = entity.getProcessKey();
        if (processKey != null) {
            stmt.bindString(1, processKey);
        }
 
        Long id = entity.getId();
        if (id != null) {
            // Bound at index 2 because id is the second column; a null id lets SQLite assign one.
            stmt.bindLong(2, id);
        }
 
        String processName = entity.getProcessName();
        if (processName != null) {
            stmt.bindString(3, processName);
        }
        // count and type are primitives and always bound.
        stmt.bindLong(4, entity.getCount());
        stmt.bindLong(5, entity.getType());
        // Booleans are stored as integers: true becomes bindLong(6, 1), false becomes bindLong(6,
        // 0).
        stmt.bindLong(6, entity.getIsChecked() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DaiBanItemKindBean entity) {
        stmt.clearBindings();
 
        String processKey = entity.getProcessKey();
        if (processKey != null) {
            stmt.bindString(1, processKey);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String processName = entity.getProcessName();
        if (processName != null) {
            stmt.bindString(3, processName);
        }
        stmt.bindLong(4, entity.getCount());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getIsChecked() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads offset + 1 because the key column comes after processKey.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public DaiBanItemKindBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the table's column order, so processKey comes first and id second.
        DaiBanItemKindBean entity = new DaiBanItemKindBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // processKey
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // processName
            cursor.getInt(offset + 3), // count
            cursor.getInt(offset + 4), // type
            cursor.getShort(offset + 5) != 0 // isChecked
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DaiBanItemKindBean entity, int offset) {
        // Refreshes an existing entity with the same offsets as the constructor form.
        entity.setProcessKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProcessName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCount(cursor.getInt(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setIsChecked(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DaiBanItemKindBean entity, long rowId) {
        // Copies the rowid SQLite assigned onto the entity after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DaiBanItemKindBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DaiBanItemKindBean entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
