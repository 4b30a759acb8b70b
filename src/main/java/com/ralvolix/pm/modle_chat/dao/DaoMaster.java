/*
 * Sets up the greenDAO database for sixteen entity tables. Static helpers create or drop every
 * table. The OpenHelper subclasses open the SQLite file at SCHEMA_VERSION and build the tables the
 * first time the file is created. A DaoMaster built on the opened database registers one DAO class
 * per entity and hands out DaoSession objects. The same sixteen DAO classes appear in
 * createAllTables, dropAllTables and the constructor, so adding or removing an entity means
 * editing all three lists together.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /** 数据库版本号 */
    public static final int SCHEMA_VERSION = 29;

    //create all tables
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, each CREATE TABLE fails if the table is already there, so false
        // only suits an empty database, as in onCreate; true skips tables that already exist.
        ChatWindowItemDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        QunZuItemInfoBeanDao.createTable(db, ifNotExists);
        MailItemDao.createTable(db, ifNotExists);
        LoginUserBeanDao.createTable(db, ifNotExists);
        DaiBanItemKindBeanDao.createTable(db, ifNotExists);
        HomeRecentSearchBeanDao.createTable(db, ifNotExists);
        DataBeanDao.createTable(db, ifNotExists);
        NewsInfoCsDao.createTable(db, ifNotExists);
        NewsRecentSearchDao.createTable(db, ifNotExists);
        OrgViewBeanDao.createTable(db, ifNotExists);
        SJJGdeptBeanDao.createTable(db, ifNotExists);
        WorkBeibeiJobArrDao.createTable(db, ifNotExists);
        WorkShowBeanDao.createTable(db, ifNotExists);
        WorkStubTitleBeanDao.createTable(db, ifNotExists);
        WorkWorkingListItemDao.createTable(db, ifNotExists);
    }
    //drop all tables
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a missing table is skipped instead of raising an SQL error, which
        // matters when an older schema on the device never had some of these tables.
        ChatWindowItemDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        QunZuItemInfoBeanDao.dropTable(db, ifExists);
        MailItemDao.dropTable(db, ifExists);
        LoginUserBeanDao.dropTable(db, ifExists);
        DaiBanItemKindBeanDao.dropTable(db, ifExists);
        HomeRecentSearchBeanDao.dropTable(db, ifExists);
        DataBeanDao.dropTable(db, ifExists);
        NewsInfoCsDao.dropTable(db, ifExists);
        NewsRecentSearchDao.dropTable(db, ifExists);
        OrgViewBeanDao.dropTable(db, ifExists);
        SJJGdeptBeanDao.dropTable(db, ifExists);
        WorkBeibeiJobArrDao.dropTable(db, ifExists);
        WorkShowBeanDao.dropTable(db, ifExists);
        WorkStubTitleBeanDao.dropTable(db, ifExists);
        WorkWorkingListItemDao.dropTable(db, ifExists);
    }

    /** 新建OpenHelper用于创建数据库 */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION lets the Android open helper compare it with the version
            // stored in the file: a new file triggers onCreate, and a lower stored version
            // triggers onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only when the database file is new, which is why plain CREATE TABLE without IF
            // NOT EXISTS is enough here.
            createAllTables(db, false);
        }
    }

    /** 开发用帮助类，升级时删除所有表并重建 */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in all sixteen tables is lost on any version bump. The drop has to come
            // before onCreate, because onCreate uses plain CREATE TABLE and would fail on a table
            // left behind.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's StandardDatabase so both constructors end
        // in the same registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig for that DAO and stores it in daoConfigMap, which
        // DaoSession looks up per class; a DAO left out here makes that lookup return null.
        registerDaoClass(ChatWindowItemDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(QunZuItemInfoBeanDao.class);
        registerDaoClass(MailItemDao.class);
        registerDaoClass(LoginUserBeanDao.class);
        registerDaoClass(DaiBanItemKindBeanDao.class);
        registerDaoClass(HomeRecentSearchBeanDao.class);
        registerDaoClass(DataBeanDao.class);
        registerDaoClass(NewsInfoCsDao.class);
        registerDaoClass(NewsRecentSearchDao.class);
        registerDaoClass(OrgViewBeanDao.class);
        registerDaoClass(SJJGdeptBeanDao.class);
        registerDaoClass(WorkBeibeiJobArrDao.class);
        registerDaoClass(WorkShowBeanDao.class);
        registerDaoClass(WorkStubTitleBeanDao.class);
        registerDaoClass(WorkWorkingListItemDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice through one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    //开发者模式。使用开发帮助类 DevOpenHelper创建Session。
    public static DaoSession newDevSession(Context context, String name)
    {
        // Each call builds a fresh helper and master; opening for writing may create the file, or
        // run DevOpenHelper.onUpgrade and wipe all data when the stored version is older.
        Database db = (new DevOpenHelper(context, name)).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

}
