/*
 * Maps OrgViewBean entities to and from the three-column ORG_VIEW_BEAN SQLite table for greenDAO.
 * The static createTable and dropTable methods manage the schema. The bindValues methods write an
 * entity into statement parameters 1 to 3, and readKey and both readEntity methods read the same
 * columns back from a cursor, starting at an offset the caller gives. The order of columns in
 * Properties, the CREATE TABLE text, the bind indexes and the cursor offsets must all agree, so
 * adding or reordering a field means changing every one of them together. The orgItem list is
 * stored as one TEXT value, going through orgItemConverter in both directions.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_page_org.bean.OrgBeanNew;
import com.ralvolix.pm.modle_page_org.dao.OrgViewBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ORG_VIEW_BEAN".
*/
public class OrgViewBeanDao extends AbstractDao<OrgViewBean, Long> {

    public static final String TABLENAME = "ORG_VIEW_BEAN";

    /**
     * Properties of entity OrgViewBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the cursor offset (offset + 0) and, plus one, the bind index 1. The
         * true flag marks it as the primary key, stored in the "_id" column.
         */
        public final static Property OrgViewId = new Property(0, Long.class, "orgViewId", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property OrgItem = new Property(2, String.class, "orgItem", false, "ORG_ITEM");
    }

    /**
     * Turns the orgItem list into the TEXT kept in ORG_ITEM and back again. One instance serves
     * every bind and every read on this DAO.
     */
    private final OrgBeanNew.DataBean orgItemConverter = new OrgBeanNew.DataBean();

    public OrgViewBeanDao(DaoConfig config) {
        super(config);
    }
    
    public OrgViewBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so running it against
        // an existing schema is a no-op. With false, SQLite rejects the statement if the table is
        // already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORG_VIEW_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: orgViewId
                "\"TITLE\" TEXT," + // 1: title
                "\"ORG_ITEM\" TEXT);"); // 2: orgItem
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the SQL is DROP TABLE "ORG_VIEW_BEAN", which SQLite rejects when the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_VIEW_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrgViewBean entity) {
        // The statement may be reused for several entities, and a null field skips its bind.
        // Without clearing, a value left from the previous entity would stay in that slot instead
        // of becoming NULL.
        stmt.clearBindings();
 
        Long orgViewId = entity.getOrgViewId();
        if (orgViewId != null) {
            // SQL parameters are 1-based while Properties ordinals are 0-based, so ordinal n
            // always binds at index n + 1.
            stmt.bindLong(1, orgViewId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        // A null list leaves parameter 3 as NULL, which readEntity turns back into null. An empty
        // list is not null, so it still goes through the converter.
        List<OrgBeanNew.DataBean> orgItem = entity.getOrgItem();
        if (orgItem != null) {
            stmt.bindString(3, orgItemConverter.convertToDatabaseValue(orgItem));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrgViewBean entity) {
        stmt.clearBindings();
 
        Long orgViewId = entity.getOrgViewId();
        if (orgViewId != null) {
            stmt.bindLong(1, orgViewId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        List<OrgBeanNew.DataBean> orgItem = entity.getOrgItem();
        if (orgItem != null) {
            stmt.bindString(3, orgItemConverter.convertToDatabaseValue(orgItem));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at ordinal 0. The offset lets this entity's columns start later in a wider
        // row, for example offset 3 reads the key from cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrgViewBean readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, and each column is checked with isNull first, so a NULL
        // in the database becomes null in the entity rather than a default number or a converter
        // call on null.
        OrgViewBean entity = new OrgViewBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // orgViewId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : orgItemConverter.convertToEntityProperty(cursor.getString(offset + 2)) // orgItem
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrgViewBean entity, int offset) {
        // Fills an existing entity in place, using the same offsets as the constructing overload.
        // Any column mapping change must be made in both.
        entity.setOrgViewId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrgItem(cursor.isNull(offset + 2) ? null : orgItemConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrgViewBean entity, long rowId) {
        // "_id" is an INTEGER PRIMARY KEY and so stands for SQLite's rowid. Writing rowId back
        // gives a newly inserted entity the key the database generated.
        entity.setOrgViewId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrgViewBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getOrgViewId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OrgViewBean entity) {
        // Unlike getKey, this reads the entity without a null check, so callers must pass a
        // non-null entity. It returns false while the id is still unassigned.
        return entity.getOrgViewId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO run updates on these entities, not only inserts and
        // deletes.
        return true;
    }
    
}
