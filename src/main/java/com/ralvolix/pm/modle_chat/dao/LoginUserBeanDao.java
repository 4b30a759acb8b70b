/*
 * greenDAO mapping for LoginUserBean, a two-column table keyed by phone, with a nullable login
 * state. bindValues writes phone then state, readEntity reads them back at the same positions, and
 * after an insert updateKeyAfterInsert copies SQLite's row id into the phone field. Because PHONE
 * is declared INTEGER PRIMARY KEY, it is SQLite's rowid itself, so an entity inserted without a
 * phone gets a generated one.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_page_me.dao.LoginUserBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOGIN_USER_BEAN".
*/
public class LoginUserBeanDao extends AbstractDao<LoginUserBean, Long> {

    public static final String TABLENAME = "LOGIN_USER_BEAN";

    /**
     * Properties of entity LoginUserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The phone is the key, so insertOrReplace of a known phone updates its row, as
         * LoginUserDao expects.
         */
        public final static Property Phone = new Property(0, Long.class, "phone", true, "PHONE");
        /**
         * A nullable Integer; a null state is stored as SQL NULL and reads back as null, not 0.
         */
        public final static Property LoginState = new Property(1, Integer.class, "loginState", false, "LOGIN_STATE");
    }


    public LoginUserBeanDao(DaoConfig config) {
        super(config);
    }
    
    public LoginUserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes PHONE an alias of the rowid: a row inserted with phone 42 gets
        // row id 42, and a null phone gets the next free row id.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_USER_BEAN\" (" + //
                "\"PHONE\" INTEGER PRIMARY KEY ," + // 0: phone
                "\"LOGIN_STATE\" INTEGER);"); // 1: loginState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_USER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginUserBean entity) {
        // Clearing first keeps a null phone or state from inheriting the previous entity's bound
        // value when the statement is reused.
        stmt.clearBindings();
 
        Long phone = entity.getPhone();
        if (phone != null) {
            stmt.bindLong(1, phone);
        }
 
        Integer loginState = entity.getLoginState();
        if (loginState != null) {
            stmt.bindLong(2, loginState);
        }
    }

    /**
     * Same binding for the plain Android statement type; the order of the two values must match
     * the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginUserBean entity) {
        stmt.clearBindings();
 
        Long phone = entity.getPhone();
        if (phone != null) {
            stmt.bindLong(1, phone);
        }
 
        Integer loginState = entity.getLoginState();
        if (loginState != null) {
            stmt.bindLong(2, loginState);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL phone column reads back as a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LoginUserBean readEntity(Cursor cursor, int offset) {
        // Arguments follow column order: phone at offset 0, state at offset 1.
        LoginUserBean entity = new LoginUserBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // phone
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1) // loginState
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LoginUserBean entity, int offset) {
        // Refills the given instance in place, so existing references see the new values.
        entity.setPhone(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginState(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LoginUserBean entity, long rowId) {
        // Since the phone column is the rowid, the row id returned by the insert is the phone
        // itself; writing it back fills in a generated id when the entity had none.
        entity.setPhone(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LoginUserBean entity) {
        if(entity != null) {
            // A null entity yields a null key instead of throwing.
            return entity.getPhone();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoginUserBean entity) {
        // A null phone means the entity has not been stored yet, because storing it always assigns
        // one.
        return entity.getPhone() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to refresh and update existing entity objects in place with readEntity.
        return true;
    }
    
}
