/*
 * Maps NewsInfoCs entities to the NEWS_INFO_CS SQLite table for greenDAO. createTable and
 * dropTable manage the schema, bindValues copies an entity's 29 fields into an insert or update
 * statement, and the readEntity and readKey methods turn a cursor row back into an entity or its
 * key. The column order fixed in createTable is shared by every method here: writes use it as
 * 1-based bind indexes and reads use it as 0-based cursor offsets. The primary key is the nullable
 * newsDbId in the _id column. SQLite fills it on insert when it is left unbound, and
 * updateKeyAfterInsert copies it back into the entity.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_page_news.bean.NewsInfoCs;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NEWS_INFO_CS".
*/
public class NewsInfoCsDao extends AbstractDao<NewsInfoCs, Long> {

    /**
     * Table name used by greenDAO; createTable and dropTable spell the same name out again as
     * literals, so a rename must change all three places.
     */
    public static final String TABLENAME = "NEWS_INFO_CS";

    /**
     * Properties of entity NewsInfoCs.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column position. It matches the column order in
         * createTable and the cursor offset in readEntity, and it is one less than the bind index
         * in bindValues. Reordering here without changing those places breaks both reads and
         * writes.
         */
        public final static Property Channel_name = new Property(0, String.class, "channel_name", false, "CHANNEL_NAME");
        public final static Property Channel_id = new Property(1, String.class, "channel_id", false, "CHANNEL_ID");
        public final static Property Channel_path = new Property(2, String.class, "channel_path", false, "CHANNEL_PATH");
        public final static Property Content_id = new Property(3, String.class, "content_id", false, "CONTENT_ID");
        public final static Property Sort_date = new Property(4, String.class, "sort_date", false, "SORT_DATE");
        public final static Property Type_img = new Property(5, String.class, "type_img", false, "TYPE_IMG");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Newstype = new Property(7, String.class, "newstype", false, "NEWSTYPE");
        public final static Property Img_url = new Property(8, String.class, "img_url", false, "IMG_URL");
        public final static Property Img_ip = new Property(9, String.class, "img_ip", false, "IMG_IP");
        public final static Property News_url = new Property(10, String.class, "news_url", false, "NEWS_URL");
        /**
         * Only property flagged as primary key. It is stored in _id at position 11, so it is read
         * at offset + 11 and bound at index 12. Its Long type lets it stay null until an insert
         * assigns it.
         */
        public final static Property NewsDbId = new Property(11, Long.class, "newsDbId", true, "_id");
        /**
         * Separate ID column, not the key: getKey and hasKey never use it, and the table gives it
         * no uniqueness constraint.
         */
        public final static Property Id = new Property(12, Long.class, "id", false, "ID");
        public final static Property Tjlx = new Property(13, String.class, "tjlx", false, "TJLX");
        public final static Property Toplevel = new Property(14, String.class, "toplevel", false, "TOPLEVEL");
        public final static Property Creatdate = new Property(15, String.class, "creatdate", false, "CREATDATE");
        public final static Property Author = new Property(16, String.class, "author", false, "AUTHOR");
        public final static Property Out_url = new Property(17, String.class, "out_url", false, "OUT_URL");
        public final static Property Sfyd = new Property(18, String.class, "sfyd", false, "SFYD");
        public final static Property Plsl = new Property(19, String.class, "plsl", false, "PLSL");
        public final static Property Yxsl = new Property(20, String.class, "yxsl", false, "YXSL");
        public final static Property Scpjlx = new Property(21, String.class, "scpjlx", false, "SCPJLX");
        public final static Property Share_img = new Property(22, String.class, "share_img", false, "SHARE_IMG");
        /**
         * Only binary field; it is stored as a BLOB and read with getBlob.
         */
        public final static Property Bytes = new Property(23, byte[].class, "bytes", false, "BYTES");
        public final static Property Share = new Property(24, String.class, "share", false, "SHARE");
        public final static Property Ydrs = new Property(25, String.class, "ydrs", false, "YDRS");
        public final static Property Btid = new Property(26, String.class, "btid", false, "BTID");
        public final static Property Txt = new Property(27, String.class, "txt", false, "TXT");
        /**
         * Only property with a primitive type, and its column is the only one declared NOT NULL,
         * so both bindValues always write it as 1 or 0.
         */
        public final static Property Sfpx = new Property(28, boolean.class, "sfpx", false, "SFPX");
    }


    public NewsInfoCsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession on to AbstractDao; the other constructor builds the DAO from its
     * config alone.
     */
    public NewsInfoCsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // if the table is already there; with false an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines positions 0 to 28 for every other method. _id is an INTEGER
        // PRIMARY KEY without AUTOINCREMENT, so inserting NULL there lets SQLite pick the rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_INFO_CS\" (" + //
                "\"CHANNEL_NAME\" TEXT," + // 0: channel_name
                "\"CHANNEL_ID\" TEXT," + // 1: channel_id
                "\"CHANNEL_PATH\" TEXT," + // 2: channel_path
                "\"CONTENT_ID\" TEXT," + // 3: content_id
                "\"SORT_DATE\" TEXT," + // 4: sort_date
                "\"TYPE_IMG\" TEXT," + // 5: type_img
                "\"TITLE\" TEXT," + // 6: title
                "\"NEWSTYPE\" TEXT," + // 7: newstype
                "\"IMG_URL\" TEXT," + // 8: img_url
                "\"IMG_IP\" TEXT," + // 9: img_ip
                "\"NEWS_URL\" TEXT," + // 10: news_url
                "\"_id\" INTEGER PRIMARY KEY ," + // 11: newsDbId
                "\"ID\" INTEGER," + // 12: id
                "\"TJLX\" TEXT," + // 13: tjlx
                "\"TOPLEVEL\" TEXT," + // 14: toplevel
                "\"CREATDATE\" TEXT," + // 15: creatdate
                "\"AUTHOR\" TEXT," + // 16: author
                "\"OUT_URL\" TEXT," + // 17: out_url
                "\"SFYD\" TEXT," + // 18: sfyd
                "\"PLSL\" TEXT," + // 19: plsl
                "\"YXSL\" TEXT," + // 20: yxsl
                "\"SCPJLX\" TEXT," + // 21: scpjlx
                "\"SHARE_IMG\" TEXT," + // 22: share_img
                "\"BYTES\" BLOB," + // 23: bytes
                "\"SHARE\" TEXT," + // 24: share
                "\"YDRS\" TEXT," + // 25: ydrs
                "\"BTID\" TEXT," + // 26: btid
                "\"TXT\" TEXT," + // 27: txt
                "\"SFPX\" INTEGER NOT NULL );"); // 28: sfpx
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true
        // the statement does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_INFO_CS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsInfoCs entity) {
        // A statement can be reused across entities, so clearing first resets every parameter to
        // NULL. The null checks below then skip binding, which leaves those columns NULL instead
        // of carrying over a previous entity's value.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one more than the column position: channel_name at position 0
        // binds at index 1, and txt at position 27 binds at 28.
        String channel_name = entity.getChannel_name();
        if (channel_name != null) {
            stmt.bindString(1, channel_name);
        }
 
        String channel_id = entity.getChannel_id();
        if (channel_id != null) {
            stmt.bindString(2, channel_id);
        }
 
        String channel_path = entity.getChannel_path();
        if (channel_path != null) {
            stmt.bindString(3, channel_path);
        }
 
        String content_id = entity.getContent_id();
        if (content_id != null) {
            stmt.bindString(4, content_id);
        }
 
        String sort_date = entity.getSort_date();
        if (sort_date != null) {
            stmt.bindString(5, sort_date);
        }
 
        String type_img = entity.getType_img();
        if (type_img != null) {
            stmt.bindString(6, type_img);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String newstype = entity.getNewstype();
        if (newstype != null) {
            stmt.bindString(8, newstype);
        }
 
        String img_url = entity.getImg_url();
        if (img_url != null) {
            stmt.bindString(9, img_url);
        }
 
        String img_ip = entity.getImg_ip();
        if (img_ip != null) {
            stmt.bindString(10, img_ip);
        }
 
        String news_url = entity.getNews_url();
        if (news_url != null) {
            stmt.bindString(11, news_url);
        }
 
        // When newsDbId is null it stays unbound, so _id receives NULL and SQLite assigns a new
        // rowid on insert.
        Long newsDbId = entity.getNewsDbId();
        if (newsDbId != null) {
            stmt.bindLong(12, newsDbId);
        }
 
        // The ID column is bound like any other nullable Long; only newsDbId feeds the primary
        // key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(13, id);
        }
 
        String tjlx = entity.getTjlx();
        if (tjlx != null) {
            stmt.bindString(14, tjlx);
        }
 
        String toplevel = entity.getToplevel();
        if (toplevel != null) {
            stmt.bindString(15, toplevel);
        }
 
        String creatdate = entity.getCreatdate();
        if (creatdate != null) {
            stmt.bindString(16, creatdate);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(17, author);
        }
 
        String out_url = entity.getOut_url();
        if (out_url != null) {
            stmt.bindString(18, out_url);
        }
 
        String sfyd = entity.getSfyd();
        if (sfyd != null) {
            stmt.bindString(19, sfyd);
        }
 
        String plsl = entity.getPlsl();
        if (plsl != null) {
            stmt.bindString(20, plsl);
        }
 
        String yxsl = entity.getYxsl();
        if (yxsl != null) {
            stmt.bindString(21, yxsl);
        }
 
        String scpjlx = entity.getScpjlx();
        if (scpjlx != null) {
            stmt.bindString(22, scpjlx);
        }
 
        String share_img = entity.getShare_img();
        if (share_img != null) {
            stmt.bindString(23, share_img);
        }
 
        // The array is bound as a BLOB at index 24; a null array leaves the column NULL.
        byte[] bytes = entity.getBytes();
        if (bytes != null) {
            stmt.bindBlob(24, bytes);
        }
 
        String share = entity.getShare();
        if (share != null) {
            stmt.bindString(25, share);
        }
 
        String ydrs = entity.getYdrs();
        if (ydrs != null) {
            stmt.bindString(26, ydrs);
        }
 
        String btid = entity.getBtid();
        if (btid != null) {
            stmt.bindString(27, btid);
        }
 
        String txt = entity.getTxt();
        if (txt != null) {
            stmt.bindString(28, txt);
        }
        // Unlike the other fields this one has no null check: true is written as 1 and false as 0,
        // which fills the NOT NULL column on every write.
        stmt.bindLong(29, entity.getSfpx() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsInfoCs entity) {
        // Same bindings as the DatabaseStatement overload, for Android's own SQLiteStatement. The
        // two must stay identical, or rows would be written differently depending on the statement
        // type.
        stmt.clearBindings();
 
        String channel_name = entity.getChannel_name();
        if (channel_name != null) {
            stmt.bindString(1, channel_name);
        }
 
        String channel_id = entity.getChannel_id();
        if (channel_id != null) {
            stmt.bindString(2, channel_id);
        }
 
        String channel_path = entity.getChannel_path();
        if (channel_path != null) {
            stmt.bindString(3, channel_path);
        }
 
        String content_id = entity.getContent_id();
        if (content_id != null) {
            stmt.bindString(4, content_id);
        }
 
        String sort_date = entity.getSort_date();
        if (sort_date != null) {
            stmt.bindString(5, sort_date);
        }
 
        String type_img = entity.getType_img();
        if (type_img != null) {
            stmt.bindString(6, type_img);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String newstype = entity.getNewstype();
        if (newstype != null) {
            stmt.bindString(8, newstype);
        }
 
        String img_url = entity.getImg_url();
        if (img_url != null) {
            stmt.bindString(9, img_url);
        }
 
        String img_ip = entity.getImg_ip();
        if (img_ip != null) {
            stmt.bindString(10, img_ip);
        }
 
        String news_url = entity.getNews_url();
        if (news_url != null) {
            stmt.bindString(11, news_url);
        }
 
        Long newsDbId = entity.getNewsDbId();
        if (newsDbId != null) {
            stmt.bindLong(12, newsDbId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(13, id);
        }
 
        String tjlx = entity.getTjlx();
        if (tjlx != null) {
            stmt.bindString(14, tjlx);
        }
 
        String toplevel = entity.getToplevel();
        if (toplevel != null) {
            stmt.bindString(15, toplevel);
        }
 
        String creatdate = entity.getCreatdate();
        if (creatdate != null) {
            stmt.bindString(16, creatdate);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(17, author);
        }
 
        String out_url = entity.getOut_url();
        if (out_url != null) {
            stmt.bindString(18, out_url);
        }
 
        String sfyd = entity.getSfyd();
        if (sfyd != null) {
            stmt.bindString(19, sfyd);
        }
 
        String plsl = entity.getPlsl();
        if (plsl != null) {
            stmt.bindString(20, plsl);
        }
 
        String yxsl = entity.getYxsl();
        if (yxsl != null) {
            stmt.bindString(21, yxsl);
        }
 
        String scpjlx = entity.getScpjlx();
        if (scpjlx != null) {
            stmt.bindString(22, scpjlx);
        }
 
        String share_img = entity.getShare_img();
        if (share_img != null) {
            stmt.bindString(23, share_img);
        }
 
        byte[] bytes = entity.getBytes();
        if (bytes != null) {
            stmt.bindBlob(24, bytes);
        }
 
        String share = entity.getShare();
        if (share != null) {
            stmt.bindString(25, share);
        }
 
        String ydrs = entity.getYdrs();
        if (ydrs != null) {
            stmt.bindString(26, ydrs);
        }
 
        String btid = entity.getBtid();
        if (btid != null) {
            stmt.bindString(27, btid);
        }
 
        String txt = entity.getTxt();
        if (txt != null) {
            stmt.bindString(28, txt);
        }
        // The boolean is again stored as 1 or 0, at the last index, 29.
        stmt.bindLong(29, entity.getSfpx() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at column position 11, so with offset 0 it is read from cursor column 11. A
        // NULL there returns null rather than the 0 that getLong would give.
        return cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11);
    }    

    @Override
    public NewsInfoCs readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset: when this entity's fields start at cursor column 5,
        // channel_name comes from column 5 and newsDbId from column 16. Each nullable column is
        // checked with isNull first, so a SQL NULL becomes null rather than a default such as 0
        // from getLong.
        NewsInfoCs entity = new NewsInfoCs( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // channel_name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channel_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // channel_path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sort_date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type_img
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // newstype
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // img_url
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // img_ip
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // news_url
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // newsDbId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // tjlx
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // toplevel
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // creatdate
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // author
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // out_url
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // sfyd
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // plsl
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // yxsl
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // scpjlx
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // share_img
            cursor.isNull(offset + 23) ? null : cursor.getBlob(offset + 23), // bytes
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // share
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // ydrs
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // btid
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // txt
            cursor.getShort(offset + 28) != 0 // sfpx
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NewsInfoCs entity, int offset) {
        // Refills an existing entity from the same column positions as the constructor form. Every
        // field is overwritten, including the key, so columns that are NULL in the row become null
        // on the entity.
        entity.setChannel_name(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChannel_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChannel_path(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSort_date(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType_img(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNewstype(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImg_url(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImg_ip(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNews_url(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // The newsDbId read back from position 11 is what getKey returns afterwards.
        entity.setNewsDbId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setTjlx(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setToplevel(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCreatdate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAuthor(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setOut_url(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSfyd(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPlsl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setYxsl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setScpjlx(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setShare_img(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setBytes(cursor.isNull(offset + 23) ? null : cursor.getBlob(offset + 23));
        entity.setShare(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setYdrs(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setBtid(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setTxt(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // SFPX is read without a null check because its column is NOT NULL; any nonzero value
        // reads as true.
        entity.setSfpx(cursor.getShort(offset + 28) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NewsInfoCs entity, long rowId) {
        // Receives the rowid of the row just inserted; because _id is an INTEGER PRIMARY KEY, that
        // rowid is the key value. For example, an entity inserted with a null key that lands in
        // rowid 7 leaves here with newsDbId 7, so later updates and deletes can find its row.
        entity.setNewsDbId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NewsInfoCs entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getNewsDbId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NewsInfoCs entity) {
        // True only once a key is set, either by the caller or by updateKeyAfterInsert. Unlike
        // getKey, there is no null guard, so a null entity throws NullPointerException.
        return entity.getNewsDbId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
