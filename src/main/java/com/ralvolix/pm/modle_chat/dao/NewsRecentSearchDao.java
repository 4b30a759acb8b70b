/*
 * Maps NewsRecentSearch entities to the NEWS_RECENT_SEARCH table for greenDAO, with a primitive
 * long id in _id, a nullable content string and a primitive searchTime. bindValues writes the
 * three fields at bind indexes 1 to 3, and readEntity and readKey read them back from cursor
 * positions 0 to 2 relative to offset. Because the key is a primitive long, it is bound and read
 * without null checks, and updateKeyAfterInsert copies the inserted rowid back into the entity.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_page_news.bean.NewsRecentSearch;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NEWS_RECENT_SEARCH".
*/
public class NewsRecentSearchDao extends AbstractDao<NewsRecentSearch, Long> {

    public static final String TABLENAME = "NEWS_RECENT_SEARCH";

    /**
     * Properties of entity NewsRecentSearch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary key declared with long.class, so it can never be null; that is why it is always
         * bound and why hasKey cannot report a missing key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property SearchTime = new Property(2, long.class, "searchTime", false, "SEARCH_TIME");
    }


    public NewsRecentSearchDao(DaoConfig config) {
        super(config);
    }
    
    public NewsRecentSearchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id uses AUTOINCREMENT, so SQLite does not reuse the rowid of a deleted row. SEARCH_TIME
        // is NOT NULL, matching its primitive field.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_RECENT_SEARCH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"SEARCH_TIME\" INTEGER NOT NULL );"); // 2: searchTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_RECENT_SEARCH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsRecentSearch entity) {
        stmt.clearBindings();
        // Id is bound on every write with no null check, so the row takes whatever id the entity
        // holds.
        stmt.bindLong(1, entity.getId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getSearchTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsRecentSearch entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getSearchTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed, because _id is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public NewsRecentSearch readEntity(Cursor cursor, int offset) {
        NewsRecentSearch entity = new NewsRecentSearch( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.getLong(offset + 2) // searchTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NewsRecentSearch entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSearchTime(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NewsRecentSearch entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NewsRecentSearch entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NewsRecentSearch entity) {
        // The key is a primitive long that always has a value, so this method throws
        // UnsupportedOperationException instead of answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
