/*
 * Persists WorkShowBean objects in one SQLite table by supplying the hooks greenDAO's AbstractDao
 * calls to bind, read and key rows. An entity is written by binding its four scalar fields and two
 * encoded lists into a prepared statement in column order. It is read back by decoding the same
 * six columns from a cursor at a caller-given offset. The two lists, of DataBean and PapiBean
 * items, each live in their own TEXT column, translated by a dedicated converter instance. The
 * long id is assigned by SQLite's autoincrement and written back into the entity after insert.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_page_work.bean.WorkShowBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORK_SHOW_BEAN".
*/
public class WorkShowBeanDao extends AbstractDao<WorkShowBean, Long> {

    public static final String TABLENAME = "WORK_SHOW_BEAN";

    /**
     * Properties of entity WorkShowBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal (first argument) is both the cursor column relative to the read offset and
         * one less than the bind position. true marks this as the primary key, stored in the _id
         * column.
         */
        public final static Property WorkShowId = new Property(0, Long.class, "workShowId", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Zbry = new Property(2, String.class, "zbry", false, "ZBRY");
        public final static Property Tzurl = new Property(3, String.class, "tzurl", false, "TZURL");
        /**
         * The Java type is String because the list is stored as the converter's text output, not
         * as the entity's List type.
         */
        public final static Property DataBeans = new Property(4, String.class, "dataBeans", false, "DATA_BEANS");
        public final static Property PapiBeans = new Property(5, String.class, "papiBeans", false, "PAPI_BEANS");
    }

    /**
     * Each list type has its own converter, and each converter is used for both writing and
     * reading its column. Swapping them would decode DataBean text as PapiBean items and the
     * reverse.
     */
    private final WorkShowBean.DataBean dataBeansConverter = new WorkShowBean.DataBean();
    private final WorkShowBean.PapiBean papiBeansConverter = new WorkShowBean.PapiBean();

    public WorkShowBeanDao(DaoConfig config) {
        super(config);
    }
    
    public WorkShowBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable TEXT, so any field, including either list, may be
        // stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_SHOW_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: workShowId
                "\"URL\" TEXT," + // 1: url
                "\"ZBRY\" TEXT," + // 2: zbry
                "\"TZURL\" TEXT," + // 3: tzurl
                "\"DATA_BEANS\" TEXT," + // 4: dataBeans
                "\"PAPI_BEANS\" TEXT);"); // 5: papiBeans
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_SHOW_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Positions 1 to 6 follow the Property ordinals plus one; papiBeans, ordinal 5, binds at
     * position 6.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkShowBean entity) {
        // Clearing resets the reused statement, so each null field that is skipped below ends up
        // as SQL NULL and not as a value from an earlier row.
        stmt.clearBindings();
 
        Long workShowId = entity.getWorkShowId();
        // With no id yet, position 1 stays NULL and SQLite's autoincrement chooses the key.
        if (workShowId != null) {
            stmt.bindLong(1, workShowId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String zbry = entity.getZbry();
        if (zbry != null) {
            stmt.bindString(3, zbry);
        }
 
        String tzurl = entity.getTzurl();
        if (tzurl != null) {
            stmt.bindString(4, tzurl);
        }
 
        List<WorkShowBean.DataBean> dataBeans = entity.getDataBeans();
        // The whole DataBean list becomes one string. An empty list is still passed to the
        // converter; only null is skipped.
        if (dataBeans != null) {
            stmt.bindString(5, dataBeansConverter.convertToDatabaseValue(dataBeans));
        }
 
        List<WorkShowBean.PapiBean> papiBeans = entity.getPapiBeans();
        // Same rule for the PapiBean list, written to the last column.
        if (papiBeans != null) {
            stmt.bindString(6, papiBeansConverter.convertToDatabaseValue(papiBeans));
        }
    }

    /**
     * Mirrors the DatabaseStatement version for Android's SQLiteStatement; the two must bind
     * identical positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkShowBean entity) {
        stmt.clearBindings();
 
        Long workShowId = entity.getWorkShowId();
        if (workShowId != null) {
            stmt.bindLong(1, workShowId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String zbry = entity.getZbry();
        if (zbry != null) {
            stmt.bindString(3, zbry);
        }
 
        String tzurl = entity.getTzurl();
        if (tzurl != null) {
            stmt.bindString(4, tzurl);
        }
 
        List<WorkShowBean.DataBean> dataBeans = entity.getDataBeans();
        if (dataBeans != null) {
            stmt.bindString(5, dataBeansConverter.convertToDatabaseValue(dataBeans));
        }
 
        List<WorkShowBean.PapiBean> papiBeans = entity.getPapiBeans();
        if (papiBeans != null) {
            stmt.bindString(6, papiBeansConverter.convertToDatabaseValue(papiBeans));
        }
    }

    /**
     * Reads the _id column alone, at offset+0, so greenDAO can look up its identity scope before
     * building the entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkShowBean readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal; with offset 0, dataBeans decodes column 4 and
        // papiBeans decodes column 5. A NULL column yields a null list without calling the
        // converter.
        WorkShowBean entity = new WorkShowBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // workShowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // zbry
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tzurl
            cursor.isNull(offset + 4) ? null : dataBeansConverter.convertToEntityProperty(cursor.getString(offset + 4)), // dataBeans
            cursor.isNull(offset + 5) ? null : papiBeansConverter.convertToEntityProperty(cursor.getString(offset + 5)) // papiBeans
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkShowBean entity, int offset) {
        // Overwrites all six fields of an existing instance from the cursor, using the same
        // offsets and converters as the constructor-based read.
        entity.setWorkShowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setZbry(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTzurl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDataBeans(cursor.isNull(offset + 4) ? null : dataBeansConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setPapiBeans(cursor.isNull(offset + 5) ? null : papiBeansConverter.convertToEntityProperty(cursor.getString(offset + 5)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkShowBean entity, long rowId) {
        // Copies the database-assigned row id into the entity so that getKey and hasKey see it
        // after insert.
        entity.setWorkShowId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkShowBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getWorkShowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkShowBean entity) {
        // Expects a non-null entity; a null id means the row has not been inserted yet.
        return entity.getWorkShowId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true allows greenDAO to update and refresh instances of this entity.
        return true;
    }
    
}
