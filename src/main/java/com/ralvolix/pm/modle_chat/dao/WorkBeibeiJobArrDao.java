/*
 * Maps WorkBeibeiJobArr objects to rows of one SQLite table through greenDAO's AbstractDao, which
 * calls these hooks whenever it writes, reads or keys an entity. Writes go through bindValues,
 * which puts each field into a prepared statement in column order. Reads go through readEntity,
 * which rebuilds an entity from a cursor starting at a given column offset. The list of
 * WorkBeibeiJob items is kept in a single TEXT column, encoded and decoded by one shared converter
 * field. The key is an autoincrement long that SQLite assigns on insert and updateKeyAfterInsert
 * copies back into the entity.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJob;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORK_BEIBEI_JOB_ARR".
*/
public class WorkBeibeiJobArrDao extends AbstractDao<WorkBeibeiJobArr, Long> {

    public static final String TABLENAME = "WORK_BEIBEI_JOB_ARR";

    /**
     * Properties of entity WorkBeibeiJobArr.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the zero-based column position that readEntity adds to its offset,
         * and the fourth marks the primary key. The last argument is the column name used in
         * createTable, so all three must agree with the table definition.
         */
        public final static Property WorkItemListId = new Property(0, Long.class, "workItemListId", true, "_id");
        public final static Property Project = new Property(1, String.class, "project", false, "PROJECT");
        public final static Property Bm = new Property(2, String.class, "bm", false, "BM");
        /**
         * Declared as primitive int, so the column is NOT NULL in createTable and is read without
         * an isNull check.
         */
        public final static Property Cols = new Property(3, int.class, "cols", false, "COLS");
        public final static Property List_buttom_info = new Property(4, String.class, "list_buttom_info", false, "LIST_BUTTOM_INFO");
    }

    /**
     * A WorkBeibeiJob instance used only for its list conversion methods. Both bindValues
     * overloads and both readEntity methods go through it, so stored text is always decoded with
     * the same encoding that wrote it.
     */
    private final WorkBeibeiJob list_buttom_infoConverter = new WorkBeibeiJob();

    public WorkBeibeiJobArrDao(DaoConfig config) {
        super(config);
    }
    
    public WorkBeibeiJobArrDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_BEIBEI_JOB_ARR\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: workItemListId
                "\"PROJECT\" TEXT," + // 1: project
                "\"BM\" TEXT," + // 2: bm
                "\"COLS\" INTEGER NOT NULL ," + // 3: cols
                "\"LIST_BUTTOM_INFO\" TEXT);"); // 4: list_buttom_info
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_BEIBEI_JOB_ARR\"";
        db.execSQL(sql);
    }

    /**
     * Bind positions are one-based, one above each Property ordinal: cols has ordinal 3 and binds
     * at position 4. The order must match the columns in createTable.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkBeibeiJobArr entity) {
        // Statements are reused across rows, so clearing first makes every skipped null field bind
        // as SQL NULL instead of keeping the previous row's value.
        stmt.clearBindings();
 
        Long workItemListId = entity.getWorkItemListId();
        // A null key leaves position 1 unbound, so SQLite assigns the next autoincrement id.
        if (workItemListId != null) {
            stmt.bindLong(1, workItemListId);
        }
 
        String project = entity.getProject();
        if (project != null) {
            stmt.bindString(2, project);
        }
 
        String bm = entity.getBm();
        if (bm != null) {
            stmt.bindString(3, bm);
        }
        stmt.bindLong(4, entity.getCols());
 
        List<WorkBeibeiJob> list_buttom_info = entity.getList_buttom_info();
        // A null list leaves the column NULL, and readEntity then returns null rather than an
        // empty list.
        if (list_buttom_info != null) {
            stmt.bindString(5, list_buttom_infoConverter.convertToDatabaseValue(list_buttom_info));
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement; any
     * column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkBeibeiJobArr entity) {
        stmt.clearBindings();
 
        Long workItemListId = entity.getWorkItemListId();
        if (workItemListId != null) {
            stmt.bindLong(1, workItemListId);
        }
 
        String project = entity.getProject();
        if (project != null) {
            stmt.bindString(2, project);
        }
 
        String bm = entity.getBm();
        if (bm != null) {
            stmt.bindString(3, bm);
        }
        stmt.bindLong(4, entity.getCols());
 
        List<WorkBeibeiJob> list_buttom_info = entity.getList_buttom_info();
        if (list_buttom_info != null) {
            stmt.bindString(5, list_buttom_infoConverter.convertToDatabaseValue(list_buttom_info));
        }
    }

    /**
     * Reads only the key column at offset+0, without building an entity. The offset lets this
     * table's columns follow other columns in a joined cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkBeibeiJobArr readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its Property ordinal. For example, with offset 5 the
        // list text comes from column 9 and is decoded by the converter.
        WorkBeibeiJobArr entity = new WorkBeibeiJobArr(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // workItemListId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // project
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bm
            cursor.getInt(offset + 3), // cols
            cursor.isNull(offset + 4) ? null : list_buttom_infoConverter.convertToEntityProperty(cursor.getString(offset + 4)) // list_buttom_info
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkBeibeiJobArr entity, int offset) {
        // Fills an existing instance instead of creating a new one, which greenDAO uses to refresh
        // entities it already holds.
        entity.setWorkItemListId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProject(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBm(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCols(cursor.getInt(offset + 3));
        entity.setList_buttom_info(cursor.isNull(offset + 4) ? null : list_buttom_infoConverter.convertToEntityProperty(cursor.getString(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkBeibeiJobArr entity, long rowId) {
        // rowId is the id SQLite assigned. Storing it makes hasKey true afterwards, so later saves
        // update the row instead of inserting another.
        entity.setWorkItemListId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkBeibeiJobArr entity) {
        // Accepts a null entity and returns null, whereas hasKey dereferences its argument.
        if(entity != null) {
            return entity.getWorkItemListId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkBeibeiJobArr entity) {
        return entity.getWorkItemListId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update and refresh run on these entities.
        return true;
    }
    
}
