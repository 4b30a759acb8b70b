/*
 * greenDAO mapping between HomeRecentSearchBean and a four-column table keyed by the text id of
 * the searched person or group. The bindValues overloads write an entity's fields into an insert
 * or update statement in column order. The readEntity methods build or refill an entity from a
 * cursor row at the given column offset. Because the key is chosen by the caller, inserting never
 * changes it. The bind order, the read order and the createTable columns must stay in step, since
 * all three use the same positions.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_page_msg.bean.HomeRecentSearchBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOME_RECENT_SEARCH_BEAN".
*/
public class HomeRecentSearchBeanDao extends AbstractDao<HomeRecentSearchBean, String> {

    public static final String TABLENAME = "HOME_RECENT_SEARCH_BEAN";

    /**
     * Properties of entity HomeRecentSearchBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The person's or group's id is the key, so insertOrReplace of the same id replaces its
         * row instead of adding a second one.
         */
        public final static Property UserOrGroupId = new Property(0, String.class, "userOrGroupId", true, "USER_OR_GROUP_ID");
        /**
         * Property ordinals 0 to 3 are the cursor column offsets used by readEntity, while
         * statement bind indexes are the same positions plus one.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property SearchTime = new Property(3, long.class, "searchTime", false, "SEARCH_TIME");
    }


    /**
     * Used without a session, for example by a DaoMaster's own calls or in tests.
     */
    public HomeRecentSearchBeanDao(DaoConfig config) {
        super(config);
    }
    
    public HomeRecentSearchBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this can run on every start without failing on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_RECENT_SEARCH_BEAN\" (" + //
                "\"USER_OR_GROUP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userOrGroupId
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" TEXT," + // 2: type
                "\"SEARCH_TIME\" INTEGER NOT NULL );"); // 3: searchTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table deletes every saved recent search along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_RECENT_SEARCH_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeRecentSearchBean entity) {
        // Clearing first makes a null name or type bind as SQL NULL instead of keeping the value
        // bound for the previous entity when the statement is reused.
        stmt.clearBindings();
 
        String userOrGroupId = entity.getUserOrGroupId();
        if (userOrGroupId != null) {
            stmt.bindString(1, userOrGroupId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        // searchTime is a primitive long, so it is always bound and satisfies the NOT NULL column;
        // an unset time is stored as 0.
        stmt.bindLong(4, entity.getSearchTime());
    }

    /**
     * Same binding for the plain Android statement type; it must keep the same order as the
     * overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeRecentSearchBean entity) {
        stmt.clearBindings();
 
        String userOrGroupId = entity.getUserOrGroupId();
        if (userOrGroupId != null) {
            stmt.bindString(1, userOrGroupId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        stmt.bindLong(4, entity.getSearchTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets the row start at any column of the cursor, as in joined queries; a NULL
        // key reads back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public HomeRecentSearchBean readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order: id, name, type, time.
        HomeRecentSearchBean entity = new HomeRecentSearchBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userOrGroupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.getLong(offset + 3) // searchTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HomeRecentSearchBean entity, int offset) {
        // Refills an existing instance instead of creating one, so objects that already hold a
        // reference to it see the fresh values.
        entity.setUserOrGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSearchTime(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(HomeRecentSearchBean entity, long rowId) {
        // The key is the text id the caller set, not the row id.
        return entity.getUserOrGroupId();
    }
    
    @Override
    public String getKey(HomeRecentSearchBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getUserOrGroupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HomeRecentSearchBean entity) {
        // An entity without an id has no key; inserting it would break the NOT NULL primary key
        // constraint.
        return entity.getUserOrGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to refresh and update existing entity objects in place with readEntity.
        return true;
    }
    
}
