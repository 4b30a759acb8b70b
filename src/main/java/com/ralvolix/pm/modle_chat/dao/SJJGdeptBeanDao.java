/*
 * Maps SJJGdeptBean entities to and from the four-column SJJGDEPT_BEAN SQLite table for greenDAO.
 * The success and totalcount fields are primitives, so their columns are NOT NULL. They are bound
 * on every write and read back without null checks, while the id and the data list stay nullable.
 * The data list is stored as one TEXT value through dataConverter in both directions. The column
 * order in Properties, createTable, the bind indexes and the cursor offsets must all stay in step.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_page_work.bean.SJJGdeptBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SJJGDEPT_BEAN".
*/
public class SJJGdeptBeanDao extends AbstractDao<SJJGdeptBean, Long> {

    public static final String TABLENAME = "SJJGDEPT_BEAN";

    /**
     * Properties of entity SJJGdeptBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property SjjId = new Property(0, Long.class, "sjjId", true, "_id");
        /**
         * boolean.class is a primitive type. It is stored as 0 or 1 in an INTEGER NOT NULL column
         * because SQLite has no boolean type.
         */
        public final static Property Success = new Property(1, boolean.class, "success", false, "SUCCESS");
        public final static Property Totalcount = new Property(2, int.class, "totalcount", false, "TOTALCOUNT");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
    }

    /**
     * Turns the data list into the TEXT kept in DATA and back again. One instance serves every
     * bind and every read on this DAO.
     */
    private final SJJGdeptBean.DataBean dataConverter = new SJJGdeptBean.DataBean();

    public SJJGdeptBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SJJGdeptBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked for. Otherwise SQLite rejects creating a table
        // that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SJJGDEPT_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: sjjId
                "\"SUCCESS\" INTEGER NOT NULL ," + // 1: success
                "\"TOTALCOUNT\" INTEGER NOT NULL ," + // 2: totalcount
                "\"DATA\" TEXT);"); // 3: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite rejects the drop if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SJJGDEPT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SJJGdeptBean entity) {
        // Clearing matters for the nullable id and data slots, which a null value leaves unbound.
        // Parameters 2 and 3 are always rebound.
        stmt.clearBindings();
 
        Long sjjId = entity.getSjjId();
        if (sjjId != null) {
            stmt.bindLong(1, sjjId);
        }
        // true binds as 1 and false as 0. The value is always bound, so the NOT NULL column is
        // never left NULL after clearBindings.
        stmt.bindLong(2, entity.getSuccess() ? 1L: 0L);
        stmt.bindLong(3, entity.getTotalcount());
 
        List<SJJGdeptBean.DataBean> data = entity.getData();
        if (data != null) {
            // A null list leaves DATA as NULL, and readEntity maps that back to null. An empty
            // list still goes through the converter.
            stmt.bindString(4, dataConverter.convertToDatabaseValue(data));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SJJGdeptBean entity) {
        // Same steps as the DatabaseStatement overload but on Android's SQLiteStatement. The two
        // must stay identical.
        stmt.clearBindings();
 
        Long sjjId = entity.getSjjId();
        if (sjjId != null) {
            stmt.bindLong(1, sjjId);
        }
        stmt.bindLong(2, entity.getSuccess() ? 1L: 0L);
        stmt.bindLong(3, entity.getTotalcount());
 
        List<SJJGdeptBean.DataBean> data = entity.getData();
        if (data != null) {
            stmt.bindString(4, dataConverter.convertToDatabaseValue(data));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at ordinal 0, so it is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SJJGdeptBean readEntity(Cursor cursor, int offset) {
        SJJGdeptBean entity = new SJJGdeptBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sjjId
            cursor.getShort(offset + 1) != 0, // success
            cursor.getInt(offset + 2), // totalcount
            cursor.isNull(offset + 3) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 3)) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SJJGdeptBean entity, int offset) {
        entity.setSjjId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Refreshes the entity in place, decoding success the same way as the constructing
        // overload.
        entity.setSuccess(cursor.getShort(offset + 1) != 0);
        entity.setTotalcount(cursor.getInt(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 3)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SJJGdeptBean entity, long rowId) {
        // "_id" stands for SQLite's rowid, so the insert's rowId becomes the entity's key.
        entity.setSjjId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SJJGdeptBean entity) {
        if(entity != null) {
            return entity.getSjjId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SJJGdeptBean entity) {
        // The entity must be non-null here, since it is read without a check. It returns false
        // until an id is set.
        return entity.getSjjId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
