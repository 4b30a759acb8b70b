/*
 * Maps DataBean objects to rows of the DATA_BEAN table and back for greenDAO. Properties fixes the
 * column order, and createTable, the bindValues pair and the readEntity pair all index columns by
 * that position. greenDAO then tracks rows by the Long id through readKey, getKey and
 * updateKeyAfterInsert; SQLite fills the id in on insert when it is null.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_page_news.bean.DataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DATA_BEAN".
*/
public class DataBeanDao extends AbstractDao<DataBean, Long> {
    public static final String TABLENAME = "DATA_BEAN";

    /**
     * Properties of entity DataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary-key column _id. The ordinals are the cursor offsets read below,
         * and each bind index is the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mc = new Property(1, String.class, "mc", false, "MC");
        public final static Property Xwid = new Property(2, String.class, "xwid", false, "XWID");
    }

    public DataBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
        // deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MC\" TEXT," + // 1: mc
                "\"XWID\" TEXT);"); // 2: xwid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement raises an SQL error if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataBean entity) {
        // The statement is reused across inserts, so old bindings are cleared first. A null field
        // then stays unbound and is written as SQL NULL, and a null id lets SQLite pick the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mc = entity.getMc();
        if (mc != null) {
            stmt.bindString(2, mc);
        }
 
        String xwid = entity.getXwid();
        if (xwid != null) {
            stmt.bindString(3, xwid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataBean entity) {
        // Same binding as the Database overload, but for a raw SQLiteStatement; the two bodies
        // must stay identical or the stored rows will differ depending on which path wrote them.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mc = entity.getMc();
        if (mc != null) {
            stmt.bindString(2, mc);
        }
 
        String xwid = entity.getXwid();
        if (xwid != null) {
            stmt.bindString(3, xwid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, 0 for a plain query; the key is
        // the first of the three columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DataBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments must stay in column order id, mc, xwid; a NULL column becomes a
        // null field.
        DataBean entity = new DataBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mc
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // xwid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DataBean entity, int offset) {
        // Refills an existing object in place instead of allocating one, reading the same three
        // positions as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMc(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setXwid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DataBean entity, long rowId) {
        // Copies the row id back into the entity: inserting a DataBean with a null id that SQLite
        // stores as row 7 leaves getId() returning 7, which then keys the session cache.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DataBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            // A null entity yields a null key rather than an exception.
            return null;
        }
    }

    @Override
    public boolean hasKey(DataBean entity) {
        // Unlike getKey, this reads from entity directly, so it expects a non-null argument; false
        // means no id is set, as for an object not yet inserted.
        return entity.getId()!=null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
