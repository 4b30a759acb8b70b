/*
 * Stores WorkStubTitleBean objects in one SQLite table through the hooks greenDAO's AbstractDao
 * calls for binding, reading and keying rows. bindValues writes the fields in column order,
 * turning the boolean into 1 or 0 and encoding the Data list as text through one converter.
 * readEntity reverses this from a cursor at a given offset, turning any nonzero flag back into
 * true and decoding the list. The id is an autoincrement long that SQLite sets on insert and
 * updateKeyAfterInsert copies into the entity.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_page_work.bean.WorkStubTitleBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORK_STUB_TITLE_BEAN".
*/
public class WorkStubTitleBeanDao extends AbstractDao<WorkStubTitleBean, Long> {

    public static final String TABLENAME = "WORK_STUB_TITLE_BEAN";

    /**
     * Properties of entity WorkStubTitleBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property WorkStubId = new Property(0, Long.class, "workStubId", true, "_id");
        /**
         * SQLite has no boolean type, so this flag is kept as INTEGER NOT NULL holding 1 or 0.
         */
        public final static Property Success = new Property(1, boolean.class, "success", false, "SUCCESS");
        public final static Property Msg = new Property(2, String.class, "msg", false, "MSG");
        /**
         * Primitive int, so the column is NOT NULL and is always bound.
         */
        public final static Property Totalcount = new Property(3, int.class, "totalcount", false, "TOTALCOUNT");
        public final static Property Data = new Property(4, String.class, "data", false, "DATA");
    }

    /**
     * A Data instance used only for converting the list to and from the DATA column text, shared
     * by both bind overloads and both reads.
     */
    private final WorkStubTitleBean.Data dataConverter = new WorkStubTitleBean.Data();

    public WorkStubTitleBeanDao(DaoConfig config) {
        super(config);
    }
    
    public WorkStubTitleBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The two primitive fields, success and totalcount, get NOT NULL columns; the other fields
        // may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_STUB_TITLE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: workStubId
                "\"SUCCESS\" INTEGER NOT NULL ," + // 1: success
                "\"MSG\" TEXT," + // 2: msg
                "\"TOTALCOUNT\" INTEGER NOT NULL ," + // 3: totalcount
                "\"DATA\" TEXT);"); // 4: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_STUB_TITLE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkStubTitleBean entity) {
        // The statement is reused between rows, so bindings are cleared first; without this, a
        // null msg or data would keep the value bound for the previous row.
        stmt.clearBindings();
 
        Long workStubId = entity.getWorkStubId();
        if (workStubId != null) {
            stmt.bindLong(1, workStubId);
        }
        // true binds 1 and false binds 0, which readEntity turns back into a boolean by testing
        // for nonzero.
        stmt.bindLong(2, entity.getSuccess() ? 1L: 0L);
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(3, msg);
        }
        // Always bound, because a primitive int cannot be null.
        stmt.bindLong(4, entity.getTotalcount());
 
        List<WorkStubTitleBean.Data> data = entity.getData();
        if (data != null) {
            // A null list leaves DATA as NULL, and it reads back as null, not as an empty list.
            stmt.bindString(5, dataConverter.convertToDatabaseValue(data));
        }
    }

    /**
     * Same positions and conversions as the DatabaseStatement overload, for a raw SQLiteStatement;
     * keep the two in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkStubTitleBean entity) {
        stmt.clearBindings();
 
        Long workStubId = entity.getWorkStubId();
        if (workStubId != null) {
            stmt.bindLong(1, workStubId);
        }
        stmt.bindLong(2, entity.getSuccess() ? 1L: 0L);
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(3, msg);
        }
        stmt.bindLong(4, entity.getTotalcount());
 
        List<WorkStubTitleBean.Data> data = entity.getData();
        if (data != null) {
            stmt.bindString(5, dataConverter.convertToDatabaseValue(data));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column, offset+0, is read; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkStubTitleBean readEntity(Cursor cursor, int offset) {
        // success is read as getShort(offset+1) != 0, so a stored 1 gives true and 0 gives false;
        // data at offset+4 goes through the converter unless NULL.
        WorkStubTitleBean entity = new WorkStubTitleBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // workStubId
            cursor.getShort(offset + 1) != 0, // success
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msg
            cursor.getInt(offset + 3), // totalcount
            cursor.isNull(offset + 4) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 4)) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkStubTitleBean entity, int offset) {
        // Refreshes an existing instance with the same column positions and conversions as the
        // constructing read.
        entity.setWorkStubId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSuccess(cursor.getShort(offset + 1) != 0);
        entity.setMsg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTotalcount(cursor.getInt(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkStubTitleBean entity, long rowId) {
        // Stores the id SQLite assigned, so the entity counts as persisted from then on.
        entity.setWorkStubId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkStubTitleBean entity) {
        // Null-tolerant: a null entity yields a null key.
        if(entity != null) {
            return entity.getWorkStubId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkStubTitleBean entity) {
        // Requires a non-null entity; true only after an id is set or assigned on insert.
        return entity.getWorkStubId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true permits update and refresh on this entity.
        return true;
    }
    
}
