/*
 * Persists WorkWorkingListItem objects in an SQLite table keyed by the caller-supplied text field
 * khbh instead of a database-assigned number. greenDAO's AbstractDao calls bindValues to write the
 * six fields in column order and readEntity to rebuild them from a cursor at a given offset. No
 * field needs a converter; five are text and one is an int. Because the key is the third column
 * rather than the first, readKey reads offset+2, and updateKeyAfterInsert ignores the row id
 * SQLite reports.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_page_work.bean.WorkWorkingListItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORK_WORKING_LIST_ITEM".
*/
public class WorkWorkingListItemDao extends AbstractDao<WorkWorkingListItem, String> {

    public static final String TABLENAME = "WORK_WORKING_LIST_ITEM";

    /**
     * Properties of entity WorkWorkingListItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Xingming = new Property(0, String.class, "xingming", false, "XINGMING");
        public final static Property Bmmc = new Property(1, String.class, "bmmc", false, "BMMC");
        /**
         * The only property flagged as primary key. Its ordinal of 2 is why readKey reads offset+2
         * and bindValues binds it at position 3.
         */
        public final static Property Khbh = new Property(2, String.class, "khbh", true, "KHBH");
        public final static Property Zblx = new Property(3, String.class, "zblx", false, "ZBLX");
        public final static Property Sjhm = new Property(4, String.class, "sjhm", false, "SJHM");
        /**
         * Primitive int, so the column is INTEGER NOT NULL and is bound on every write.
         */
        public final static Property Userid = new Property(5, int.class, "userid", false, "USERID");
    }


    public WorkWorkingListItemDao(DaoConfig config) {
        super(config);
    }
    
    public WorkWorkingListItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key column is TEXT PRIMARY KEY NOT NULL, not an autoincrement integer, so no value
        // is generated; each row must bring its own khbh, and a second row with the same khbh
        // violates the key.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_WORKING_LIST_ITEM\" (" +
                "\"XINGMING\" TEXT," + // 0: xingming
                "\"BMMC\" TEXT," + // 1: bmmc
                "\"KHBH\" TEXT PRIMARY KEY NOT NULL ," + // 2: khbh
                "\"ZBLX\" TEXT," + // 3: zblx
                "\"SJHM\" TEXT," + // 4: sjhm
                "\"USERID\" INTEGER NOT NULL );"); // 5: userid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_WORKING_LIST_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkWorkingListItem entity) {
        // Clearing the reused statement means every skipped null field is written as NULL rather
        // than a leftover value from the previous row.
        stmt.clearBindings();
 
        String xingming = entity.getXingming();
        if (xingming != null) {
            stmt.bindString(1, xingming);
        }
 
        String bmmc = entity.getBmmc();
        if (bmmc != null) {
            stmt.bindString(2, bmmc);
        }
 
        String khbh = entity.getKhbh();
        // If khbh is null, position 3 stays NULL and the NOT NULL constraint rejects the row, so
        // the key must be set before saving.
        if (khbh != null) {
            stmt.bindString(3, khbh);
        }
 
        String zblx = entity.getZblx();
        if (zblx != null) {
            stmt.bindString(4, zblx);
        }
 
        String sjhm = entity.getSjhm();
        if (sjhm != null) {
            stmt.bindString(5, sjhm);
        }
        // userid is primitive and bound unconditionally at position 6, its ordinal 5 plus one.
        stmt.bindLong(6, entity.getUserid());
    }

    /**
     * Repeats the DatabaseStatement binding for Android's SQLiteStatement; a column change must be
     * applied to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkWorkingListItem entity) {
        stmt.clearBindings();
 
        String xingming = entity.getXingming();
        if (xingming != null) {
            stmt.bindString(1, xingming);
        }
 
        String bmmc = entity.getBmmc();
        if (bmmc != null) {
            stmt.bindString(2, bmmc);
        }
 
        String khbh = entity.getKhbh();
        if (khbh != null) {
            stmt.bindString(3, khbh);
        }
 
        String zblx = entity.getZblx();
        if (zblx != null) {
            stmt.bindString(4, zblx);
        }
 
        String sjhm = entity.getSjhm();
        if (sjhm != null) {
            stmt.bindString(5, sjhm);
        }
        stmt.bindLong(6, entity.getUserid());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at ordinal 2, so with offset 0 it comes from column 2 and with offset 4
        // from column 6.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public WorkWorkingListItem readEntity(Cursor cursor, int offset) {
        // Reads the six columns in ordinal order; only userid skips the isNull check, because its
        // column is NOT NULL.
        WorkWorkingListItem entity = new WorkWorkingListItem(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // xingming
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bmmc
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // khbh
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // zblx
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sjhm
            cursor.getInt(offset + 5) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkWorkingListItem entity, int offset) {
        // Overwrites every field of an existing instance, including the key, from the same column
        // positions.
        entity.setXingming(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBmmc(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKhbh(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setZblx(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSjhm(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserid(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(WorkWorkingListItem entity, long rowId) {
        // The rowId argument is not used because the key is the text column; the khbh the caller
        // already set is returned as the key.
        return entity.getKhbh();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(WorkWorkingListItem entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getKhbh();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkWorkingListItem entity) {
        // Needs a non-null entity; an item whose khbh is null is treated as having no key.
        return entity.getKhbh() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update and refresh these entities by their khbh key.
        return true;
    }
    
}
