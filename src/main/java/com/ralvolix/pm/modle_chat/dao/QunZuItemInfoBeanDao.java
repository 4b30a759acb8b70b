/*
 * Maps QunZuItemInfoBean entities to and from the fifteen-column QUN_ZU_ITEM_INFO_BEAN SQLite
 * table for greenDAO. The key column "_id" comes fifth, at ordinal 4, not first. Because of that,
 * readKey reads offset + 4 and bindValues binds the id at parameter 5, and every position used in
 * this class is tied to this layout. Every field is a nullable wrapper or String: it is skipped
 * when null so its column stays NULL, and it is read back as null when the column is NULL. No
 * field uses a converter. Integer values are widened to long when bound and read with getInt.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "QUN_ZU_ITEM_INFO_BEAN".
*/
public class QunZuItemInfoBeanDao extends AbstractDao<QunZuItemInfoBean, Long> {

    public static final String TABLENAME = "QUN_ZU_ITEM_INFO_BEAN";

    /**
     * Properties of entity QunZuItemInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 14 follow the column order in createTable. The ordinal is the cursor
         * offset and the ordinal plus one is the bind index, so Qzrs at ordinal 11 binds at 12 and
         * reads at offset + 11.
         */
        public final static Property Createuserid = new Property(0, Integer.class, "createuserid", false, "CREATEUSERID");
        public final static Property Createusername = new Property(1, String.class, "createusername", false, "CREATEUSERNAME");
        public final static Property Groupname = new Property(2, String.class, "groupname", false, "GROUPNAME");
        public final static Property Groupsign = new Property(3, String.class, "groupsign", false, "GROUPSIGN");
        /**
         * This is the only property flagged as primary key, and it maps to "_id" even though it
         * sits in the middle of the column list. Moving it would shift every index after it.
         */
        public final static Property Id = new Property(4, Long.class, "id", true, "_id");
        public final static Property Ret = new Property(5, Integer.class, "ret", false, "RET");
        public final static Property Userid = new Property(6, Integer.class, "userid", false, "USERID");
        public final static Property Qzlx = new Property(7, String.class, "qzlx", false, "QZLX");
        public final static Property Sfpb = new Property(8, String.class, "sfpb", false, "SFPB");
        public final static Property Filepath = new Property(9, String.class, "filepath", false, "FILEPATH");
        public final static Property Isyxtq = new Property(10, String.class, "isyxtq", false, "ISYXTQ");
        public final static Property Qzrs = new Property(11, Integer.class, "qzrs", false, "QZRS");
        public final static Property Pinyin = new Property(12, String.class, "pinyin", false, "PINYIN");
        public final static Property Khbh = new Property(13, String.class, "khbh", false, "KHBH");
        public final static Property Sfjy = new Property(14, String.class, "sfjy", false, "SFJY");
    }


    public QunZuItemInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public QunZuItemInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked for. Without it, creating a table that already
        // exists makes SQLite reject the statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"QUN_ZU_ITEM_INFO_BEAN\" (" +
                "\"CREATEUSERID\" INTEGER," + // 0: createuserid
                "\"CREATEUSERNAME\" TEXT," + // 1: createusername
                "\"GROUPNAME\" TEXT," + // 2: groupname
                "\"GROUPSIGN\" TEXT," + // 3: groupsign
                "\"_id\" INTEGER PRIMARY KEY ," + // 4: id
                "\"RET\" INTEGER," + // 5: ret
                "\"USERID\" INTEGER," + // 6: userid
                "\"QZLX\" TEXT," + // 7: qzlx
                "\"SFPB\" TEXT," + // 8: sfpb
                "\"FILEPATH\" TEXT," + // 9: filepath
                "\"ISYXTQ\" TEXT," + // 10: isyxtq
                "\"QZRS\" INTEGER," + // 11: qzrs
                "\"PINYIN\" TEXT," + // 12: pinyin
                "\"KHBH\" TEXT," + // 13: khbh
                "\"SFJY\" TEXT);"); // 14: sfjy
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the SQL is DROP TABLE "QUN_ZU_ITEM_INFO_BEAN", which SQLite rejects
        // if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUN_ZU_ITEM_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QunZuItemInfoBean entity) {
        // Clearing first matters because every field here is optional. A skipped bind must become
        // NULL and not keep the previous entity's value in that slot.
        stmt.clearBindings();
 
        Integer createuserid = entity.getCreateuserid();
        if (createuserid != null) {
            // The Integer is unboxed and widened to long, because the statement binds only 64-bit
            // integers. SQLite stores it in the INTEGER column unchanged.
            stmt.bindLong(1, createuserid);
        }
 
        String createusername = entity.getCreateusername();
        if (createusername != null) {
            // Strings bind only when non-null. An empty string is still bound and stays distinct
            // from NULL when read back.
            stmt.bindString(2, createusername);
        }
 
        String groupname = entity.getGroupname();
        if (groupname != null) {
            stmt.bindString(3, groupname);
        }
 
        String groupsign = entity.getGroupsign();
        if (groupsign != null) {
            stmt.bindString(4, groupsign);
        }
 
        // The id binds at parameter 5 (ordinal 4 plus one). When it is null the slot stays NULL,
        // SQLite assigns a rowid on insert, and updateKeyAfterInsert copies that value back onto
        // the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(5, id);
        }
 
        Integer ret = entity.getRet();
        if (ret != null) {
            stmt.bindLong(6, ret);
        }
 
        Integer userid = entity.getUserid();
        if (userid != null) {
            stmt.bindLong(7, userid);
        }
 
        String qzlx = entity.getQzlx();
        if (qzlx != null) {
            stmt.bindString(8, qzlx);
        }
 
        String sfpb = entity.getSfpb();
        if (sfpb != null) {
            stmt.bindString(9, sfpb);
        }
 
        String filepath = entity.getFilepath();
        if (filepath != null) {
            stmt.bindString(10, filepath);
        }
 
        String isyxtq = entity.getIsyxtq();
        if (isyxtq != null) {
            stmt.bindString(11, isyxtq);
        }
 
        // qzrs is an Integer like createuserid, ret and userid. It is bound as a long here and
        // read with getInt, so all four round-trip as Integer.
        Integer qzrs = entity.getQzrs();
        if (qzrs != null) {
            stmt.bindLong(12, qzrs);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(13, pinyin);
        }
 
        String khbh = entity.getKhbh();
        if (khbh != null) {
            stmt.bindString(14, khbh);
        }
 
        String sfjy = entity.getSfjy();
        if (sfjy != null) {
            // Parameter 15 is the last one and matches the fifteenth column, SFJY. Adding a field
            // means appending parameter 16 here and in the other overload.
            stmt.bindString(15, sfjy);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QunZuItemInfoBean entity) {
        // Same steps as the DatabaseStatement overload but on Android's SQLiteStatement. The two
        // lists of binds must stay identical.
        stmt.clearBindings();
 
        Integer createuserid = entity.getCreateuserid();
        if (createuserid != null) {
            stmt.bindLong(1, createuserid);
        }
 
        String createusername = entity.getCreateusername();
        if (createusername != null) {
            stmt.bindString(2, createusername);
        }
 
        String groupname = entity.getGroupname();
        if (groupname != null) {
            stmt.bindString(3, groupname);
        }
 
        String groupsign = entity.getGroupsign();
        if (groupsign != null) {
            stmt.bindString(4, groupsign);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(5, id);
        }
 
        Integer ret = entity.getRet();
        if (ret != null) {
            stmt.bindLong(6, ret);
        }
 
        Integer userid = entity.getUserid();
        if (userid != null) {
            stmt.bindLong(7, userid);
        }
 
        String qzlx = entity.getQzlx();
        if (qzlx != null) {
            stmt.bindString(8, qzlx);
        }
 
        String sfpb = entity.getSfpb();
        if (sfpb != null) {
            stmt.bindString(9, sfpb);
        }
 
        String filepath = entity.getFilepath();
        if (filepath != null) {
            stmt.bindString(10, filepath);
        }
 
        String isyxtq = entity.getIsyxtq();
        if (isyxtq != null) {
            stmt.bindString(11, isyxtq);
        }
 
        Integer qzrs = entity.getQzrs();
        if (qzrs != null) {
            stmt.bindLong(12, qzrs);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(13, pinyin);
        }
 
        String khbh = entity.getKhbh();
        if (khbh != null) {
            stmt.bindString(14, khbh);
        }
 
        String sfjy = entity.getSfjy();
        if (sfjy != null) {
            stmt.bindString(15, sfjy);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is fifth, so it is read at offset + 4. With offset 0 that is cursor
        // column 4, not column 0 as in DAOs whose key comes first.
        return cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
    }    

    /** @inheritdoc */
    @Override
    public QunZuItemInfoBean readEntity(Cursor cursor, int offset) {
        // Arguments run in column order with the id in fifth place, so the entity constructor must
        // take its parameters in that same order. Each isNull check makes a NULL column arrive as
        // null instead of 0 or an empty value.
        QunZuItemInfoBean entity = new QunZuItemInfoBean(
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // createuserid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // createusername
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupsign
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // id
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // ret
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // userid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // qzlx
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sfpb
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // filepath
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // isyxtq
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // qzrs
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // pinyin
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // khbh
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // sfjy
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QunZuItemInfoBean entity, int offset) {
        // Refreshes an existing entity in place, using the same offsets as the constructing
        // overload. Both must change together when columns change.
        entity.setCreateuserid(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setCreateusername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupsign(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setRet(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUserid(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setQzlx(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSfpb(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFilepath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsyxtq(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setQzrs(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setPinyin(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setKhbh(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSfjy(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(QunZuItemInfoBean entity, long rowId) {
        // Because "_id" is an INTEGER PRIMARY KEY, the rowId returned by the insert is the stored
        // key. Setting it here makes the entity match its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(QunZuItemInfoBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(QunZuItemInfoBean entity) {
        // The entity is read without a null check, so it must be non-null. An entity whose id is
        // still null counts as not yet keyed.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO update rows of this table as well as insert and delete
        // them.
        return true;
    }
    
}
