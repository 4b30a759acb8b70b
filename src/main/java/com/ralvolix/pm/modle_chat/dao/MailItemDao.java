/*
 * Maps MailItem objects to and from the MAIL_ITEM SQLite table through greenDAO's AbstractDao,
 * keyed by the long userid field. One fixed column order holds the class together: the Properties
 * ordinals, the column list in createTable, the 1-based bind indexes in both bindValues overloads
 * and the cursor offsets in both readEntity overloads must all line up. Changing or inserting a
 * column means editing all of these places in step. Primitive fields map to NOT NULL INTEGER or
 * REAL columns and are always bound and read directly. String fields map to nullable TEXT columns
 * and are bound only when non-null, and they are read back as null when the column is NULL.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <p> 描述： DAO for table "MAIL_ITEM". </p>
 */
public class MailItemDao extends AbstractDao<MailItem, Long> {

    /**
     * Table name that createTable and dropTable also spell out literally, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "MAIL_ITEM";

    /**
     * Properties of entity MailItem.<br/>
     * 	Can be used for QueryBuilder and for referencing column names.
     */

    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name, and the ordinal is the cursor offset used in readEntity; for example, Djczyid has
         * ordinal 0, is read at offset + 0 and is bound at index 1.
         */
        public final static Property Djczyid = new Property(0, int.class, "djczyid", false, "DJCZYID");
        public final static Property Dwbh = new Property(1, String.class, "dwbh", false, "DWBH");
        public final static Property Ejbm = new Property(2, String.class, "ejbm", false, "EJBM");
        public final static Property Ejbmbh = new Property(3, String.class, "ejbmbh", false, "EJBMBH");
        public final static Property Fno = new Property(4, String.class, "fno", false, "FNO");
        public final static Property Gongzi = new Property(5, double.class, "gongzi", false, "GONGZI");
        public final static Property Grbh = new Property(6, String.class, "grbh", false, "GRBH");
        public final static Property Gwbm = new Property(7, String.class, "gwbm", false, "GWBM");
        public final static Property Gwgz = new Property(8, double.class, "gwgz", false, "GWGZ");
        public final static Property Gwmc = new Property(9, String.class, "gwmc", false, "GWMC");
        public final static Property Gzjs = new Property(10, double.class, "gzjs", false, "GZJS");
        /**
         * Despite its name, Id is not the key: its primary-key flag is false and it is a plain
         * INTEGER NOT NULL column, read with getInt and bound with bindLong.
         */
        public final static Property Id = new Property(11, int.class, "id", false, "ID");
        public final static Property Iszz = new Property(12, String.class, "iszz", false, "ISZZ");
        public final static Property Jbgz = new Property(13, double.class, "jbgz", false, "JBGZ");
        public final static Property Njts = new Property(14, double.class, "njts", false, "NJTS");
        public final static Property Page = new Property(15, int.class, "page", false, "PAGE");
        public final static Property Pxid = new Property(16, int.class, "pxid", false, "PXID");
        public final static Property Qydw = new Property(17, String.class, "qydw", false, "QYDW");
        public final static Property Qydwbh = new Property(18, String.class, "qydwbh", false, "QYDWBH");
        public final static Property Ret = new Property(19, int.class, "ret", false, "RET");
        public final static Property Rzsj = new Property(20, String.class, "rzsj", false, "RZSJ");
        public final static Property Size = new Property(21, int.class, "size", false, "SIZE");
        public final static Property Sjhm = new Property(22, String.class, "sjhm", false, "SJHM");
        public final static Property Sygz = new Property(23, double.class, "sygz", false, "SYGZ");
        public final static Property Txts = new Property(24, double.class, "txts", false, "TXTS");
        /**
         * Userid is the only property flagged as the primary key, and it maps to the column "_id"
         * rather than "USERID"; its ordinal 25 is why readKey reads offset + 25 and bindValues
         * binds it at index 26.
         */
        public final static Property Userid = new Property(25, long.class, "userid", true, "_id");
        public final static Property Xingbie = new Property(26, String.class, "xingbie", false, "XINGBIE");
        public final static Property Xingming = new Property(27, String.class, "xingming", false, "XINGMING");
        public final static Property Xjgz = new Property(28, double.class, "xjgz", false, "XJGZ");
        public final static Property Zzgz = new Property(29, double.class, "zzgz", false, "ZZGZ");
        public final static Property FirstChar = new Property(30, String.class, "firstChar", false, "FIRST_CHAR");
        public final static Property Pinyin = new Property(31, String.class, "pinyin", false, "PINYIN");
        public final static Property Headimg = new Property(32, String.class, "headimg", false, "HEADIMG");
        public final static Property Ryzt = new Property(33, String.class, "ryzt", false, "RYZT");
    }


    /**
     * Both constructors only hand their arguments to AbstractDao; this one takes the DaoConfig
     * alone.
     */
    public MailItemDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the constructor above, but also passes the DaoSession on to AbstractDao.
     */
    public MailItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a repeated
        // call does nothing; with false, SQLite raises an error if MAIL_ITEM already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals; numeric columns are NOT NULL
        // because their fields are Java primitives, and "_id" is declared INTEGER PRIMARY KEY,
        // which in SQLite makes it the table's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"MAIL_ITEM\" (" + //
                "\"DJCZYID\" INTEGER NOT NULL ," + // 0: djczyid
                "\"DWBH\" TEXT," + // 1: dwbh
                "\"EJBM\" TEXT," + // 2: ejbm
                "\"EJBMBH\" TEXT," + // 3: ejbmbh
                "\"FNO\" TEXT," + // 4: fno
                "\"GONGZI\" REAL NOT NULL ," + // 5: gongzi
                "\"GRBH\" TEXT," + // 6: grbh
                "\"GWBM\" TEXT," + // 7: gwbm
                "\"GWGZ\" REAL NOT NULL ," + // 8: gwgz
                "\"GWMC\" TEXT," + // 9: gwmc
                "\"GZJS\" REAL NOT NULL ," + // 10: gzjs
                "\"ID\" INTEGER NOT NULL ," + // 11: id
                "\"ISZZ\" TEXT," + // 12: iszz
                "\"JBGZ\" REAL NOT NULL ," + // 13: jbgz
                "\"NJTS\" REAL NOT NULL ," + // 14: njts
                "\"PAGE\" INTEGER NOT NULL ," + // 15: page
                "\"PXID\" INTEGER NOT NULL ," + // 16: pxid
                "\"QYDW\" TEXT," + // 17: qydw
                "\"QYDWBH\" TEXT," + // 18: qydwbh
                "\"RET\" INTEGER NOT NULL ," + // 19: ret
                "\"RZSJ\" TEXT," + // 20: rzsj
                "\"SIZE\" INTEGER NOT NULL ," + // 21: size
                "\"SJHM\" TEXT," + // 22: sjhm
                "\"SYGZ\" REAL NOT NULL ," + // 23: sygz
                "\"TXTS\" REAL NOT NULL ," + // 24: txts
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 25: userid
                "\"XINGBIE\" TEXT," + // 26: xingbie
                "\"XINGMING\" TEXT," + // 27: xingming
                "\"XJGZ\" REAL NOT NULL ," + // 28: xjgz
                "\"ZZGZ\" REAL NOT NULL ," + // 29: zzgz
                "\"FIRST_CHAR\" TEXT," + // 30: firstChar
                "\"PINYIN\" TEXT," + // 31: pinyin
                "\"HEADIMG\" TEXT," + // 32: headimg
                "\"RYZT\" TEXT);"); // 33: ryzt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error,
        // while true turns that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAIL_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MailItem entity) {
        // Resetting every parameter to NULL first matters because null Strings are skipped below;
        // on a reused statement a skipped index would otherwise keep the previous entity's value.
        stmt.clearBindings();

        // Bind indexes are the property ordinal plus one because SQL parameters are 1-based, so
        // Djczyid (ordinal 0) goes to index 1 and Ryzt (ordinal 33) to index 34.
        stmt.bindLong(1, entity.getDjczyid());

        String dwbh = entity.getDwbh();
        // A null String is left unbound, so after clearBindings the column receives NULL, which
        // the nullable TEXT column accepts.
        if (dwbh != null) {
            stmt.bindString(2, dwbh);
        }

        String ejbm = entity.getEjbm();
        if (ejbm != null) {
            stmt.bindString(3, ejbm);
        }

        String ejbmbh = entity.getEjbmbh();
        if (ejbmbh != null) {
            stmt.bindString(4, ejbmbh);
        }

        String fno = entity.getFno();
        if (fno != null) {
            stmt.bindString(5, fno);
        }
        // Double fields are bound unconditionally, since a primitive double always has a value for
        // the REAL NOT NULL column.
        stmt.bindDouble(6, entity.getGongzi());

        String grbh = entity.getGrbh();
        if (grbh != null) {
            stmt.bindString(7, grbh);
        }

        String gwbm = entity.getGwbm();
        if (gwbm != null) {
            stmt.bindString(8, gwbm);
        }
        stmt.bindDouble(9, entity.getGwgz());

        String gwmc = entity.getGwmc();
        if (gwmc != null) {
            stmt.bindString(10, gwmc);
        }
        stmt.bindDouble(11, entity.getGzjs());
        // The int id widens to long for bindLong; readEntity reads it back with getInt, so stored
        // values stay within int range.
        stmt.bindLong(12, entity.getId());

        String iszz = entity.getIszz();
        if (iszz != null) {
            stmt.bindString(13, iszz);
        }
        stmt.bindDouble(14, entity.getJbgz());
        stmt.bindDouble(15, entity.getNjts());
        stmt.bindLong(16, entity.getPage());
        stmt.bindLong(17, entity.getPxid());

        String qydw = entity.getQydw();
        if (qydw != null) {
            stmt.bindString(18, qydw);
        }

        String qydwbh = entity.getQydwbh();
        if (qydwbh != null) {
            stmt.bindString(19, qydwbh);
        }
        stmt.bindLong(20, entity.getRet());

        String rzsj = entity.getRzsj();
        if (rzsj != null) {
            stmt.bindString(21, rzsj);
        }
        stmt.bindLong(22, entity.getSize());

        String sjhm = entity.getSjhm();
        if (sjhm != null) {
            stmt.bindString(23, sjhm);
        }
        stmt.bindDouble(24, entity.getSygz());
        stmt.bindDouble(25, entity.getTxts());
        // The entity's current userid is always bound into "_id", so a row written by this
        // statement takes the entity's own key rather than one chosen by SQLite.
        stmt.bindLong(26, entity.getUserid());

        String xingbie = entity.getXingbie();
        if (xingbie != null) {
            stmt.bindString(27, xingbie);
        }

        String xingming = entity.getXingming();
        if (xingming != null) {
            stmt.bindString(28, xingming);
        }
        stmt.bindDouble(29, entity.getXjgz());
        stmt.bindDouble(30, entity.getZzgz());

        String firstChar = entity.getFirstChar();
        if (firstChar != null) {
            stmt.bindString(31, firstChar);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(32, pinyin);
        }

        String headimg = entity.getHeadimg();
        if (headimg != null) {
            stmt.bindString(33, headimg);
        }

        String ryzt = entity.getRyzt();
        if (ryzt != null) {
            stmt.bindString(34, ryzt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MailItem entity) {
        // As in the other overload, clearing first keeps skipped null Strings from inheriting
        // values bound for an earlier entity.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getDjczyid());

        String dwbh = entity.getDwbh();
        if (dwbh != null) {
            stmt.bindString(2, dwbh);
        }

        String ejbm = entity.getEjbm();
        if (ejbm != null) {
            stmt.bindString(3, ejbm);
        }

        String ejbmbh = entity.getEjbmbh();
        if (ejbmbh != null) {
            stmt.bindString(4, ejbmbh);
        }

        String fno = entity.getFno();
        if (fno != null) {
            stmt.bindString(5, fno);
        }
        stmt.bindDouble(6, entity.getGongzi());

        String grbh = entity.getGrbh();
        if (grbh != null) {
            stmt.bindString(7, grbh);
        }

        String gwbm = entity.getGwbm();
        if (gwbm != null) {
            stmt.bindString(8, gwbm);
        }
        stmt.bindDouble(9, entity.getGwgz());

        String gwmc = entity.getGwmc();
        if (gwmc != null) {
            stmt.bindString(10, gwmc);
        }
        stmt.bindDouble(11, entity.getGzjs());
        stmt.bindLong(12, entity.getId());

        String iszz = entity.getIszz();
        if (iszz != null) {
            stmt.bindString(13, iszz);
        }
        stmt.bindDouble(14, entity.getJbgz());
        stmt.bindDouble(15, entity.getNjts());
        stmt.bindLong(16, entity.getPage());
        stmt.bindLong(17, entity.getPxid());

        String qydw = entity.getQydw();
        if (qydw != null) {
            stmt.bindString(18, qydw);
        }

        String qydwbh = entity.getQydwbh();
        if (qydwbh != null) {
            stmt.bindString(19, qydwbh);
        }
        stmt.bindLong(20, entity.getRet());

        String rzsj = entity.getRzsj();
        if (rzsj != null) {
            stmt.bindString(21, rzsj);
        }
        stmt.bindLong(22, entity.getSize());

        String sjhm = entity.getSjhm();
        if (sjhm != null) {
            stmt.bindString(23, sjhm);
        }
        stmt.bindDouble(24, entity.getSygz());
        stmt.bindDouble(25, entity.getTxts());
        // Index 26 carries the key here as well; keep it identical to the DatabaseStatement
        // overload.
        stmt.bindLong(26, entity.getUserid());

        String xingbie = entity.getXingbie();
        if (xingbie != null) {
            stmt.bindString(27, xingbie);
        }

        String xingming = entity.getXingming();
        if (xingming != null) {
            stmt.bindString(28, xingming);
        }
        stmt.bindDouble(29, entity.getXjgz());
        stmt.bindDouble(30, entity.getZzgz());

        String firstChar = entity.getFirstChar();
        if (firstChar != null) {
            stmt.bindString(31, firstChar);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(32, pinyin);
        }

        String headimg = entity.getHeadimg();
        if (headimg != null) {
            stmt.bindString(33, headimg);
        }

        String ryzt = entity.getRyzt();
        if (ryzt != null) {
            stmt.bindString(34, ryzt);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(MailItem entity, long rowId) {
        // Because "_id" is the SQLite rowid, the rowId returned by an insert is the stored key,
        // and it is copied into the entity; for example, an insert reporting row 42 leaves
        // entity.getUserid() equal to 42, and 42 is also returned as the boxed key.
        entity.setUserid(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key sits 25 columns
        // later; with offset 0 that is column 25, and if MailItem's columns start at cursor column
        // 10, the key is read from column 35.
        return cursor.getLong(offset + 25);
    }

    /** @inheritdoc */
    @Override
    public MailItem readEntity(Cursor cursor, int offset) {
        // Builds a new MailItem through its all-arguments constructor, so the argument order here
        // must match that constructor's parameter order as well as the column order.
        MailItem entity = new MailItem( //
                cursor.getInt(offset + 0), // djczyid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dwbh
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ejbm
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ejbmbh
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fno
                cursor.getDouble(offset + 5), // gongzi
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // grbh
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // gwbm
                cursor.getDouble(offset + 8), // gwgz
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // gwmc
                cursor.getDouble(offset + 10), // gzjs
                cursor.getInt(offset + 11), // id
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // iszz
                cursor.getDouble(offset + 13), // jbgz
                cursor.getDouble(offset + 14), // njts
                cursor.getInt(offset + 15), // page
                cursor.getInt(offset + 16), // pxid
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // qydw
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // qydwbh
                cursor.getInt(offset + 19), // ret
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // rzsj
                cursor.getInt(offset + 21), // size
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // sjhm
                cursor.getDouble(offset + 23), // sygz
                cursor.getDouble(offset + 24), // txts
                cursor.getLong(offset + 25), // userid
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // xingbie
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // xingming
                cursor.getDouble(offset + 28), // xjgz
                cursor.getDouble(offset + 29), // zzgz
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // firstChar
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // pinyin
                cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // headimg
                cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33) // ryzt
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MailItem entity, int offset) {
        // Refreshes an existing instance in place from the same cursor layout, calling one setter
        // per column and using the same offsets as the constructor-based overload above.
        entity.setDjczyid(cursor.getInt(offset + 0));
        entity.setDwbh(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEjbm(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEjbmbh(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFno(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGongzi(cursor.getDouble(offset + 5));
        entity.setGrbh(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGwbm(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGwgz(cursor.getDouble(offset + 8));
        entity.setGwmc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGzjs(cursor.getDouble(offset + 10));
        entity.setId(cursor.getInt(offset + 11));
        entity.setIszz(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setJbgz(cursor.getDouble(offset + 13));
        entity.setNjts(cursor.getDouble(offset + 14));
        entity.setPage(cursor.getInt(offset + 15));
        entity.setPxid(cursor.getInt(offset + 16));
        entity.setQydw(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setQydwbh(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRet(cursor.getInt(offset + 19));
        entity.setRzsj(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSize(cursor.getInt(offset + 21));
        entity.setSjhm(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSygz(cursor.getDouble(offset + 23));
        entity.setTxts(cursor.getDouble(offset + 24));
        // The key field is overwritten too, so the instance ends up carrying whatever "_id" the
        // cursor row holds.
        entity.setUserid(cursor.getLong(offset + 25));
        entity.setXingbie(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setXingming(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setXjgz(cursor.getDouble(offset + 28));
        entity.setZzgz(cursor.getDouble(offset + 29));
        entity.setFirstChar(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setPinyin(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setHeadimg(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        // Ryzt at offset 33 is the last column; a cursor holding fewer than offset + 34 columns
        // from this entity fails on these reads.
        entity.setRyzt(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
    }

    @Override
    public Long getKey(MailItem entity) {
        // A null entity yields a null key; for any real entity the result is the boxed userid and
        // is never null, because the field is a primitive long.
        if (entity != null) {
            return entity.getUserid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MailItem entity) {
        // Every call throws UnsupportedOperationException, so a caller that needs to know whether
        // a MailItem has a key cannot use this method and must inspect getUserid itself.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always returns true, which tells AbstractDao that MailItem instances may be updated in
        // place, as updateKeyAfterInsert does when it sets userid after an insert.
        return true;
    }

}
