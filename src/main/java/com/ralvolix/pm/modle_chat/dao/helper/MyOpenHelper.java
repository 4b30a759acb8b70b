/*
 * Opens the greenDAO chat database and, when the schema version changes, runs the base upgrade and
 * then hands six DAO tables to MigrationHelper along with callbacks that drop and recreate every
 * table through DaoMaster.
 */
package com.ralvolix.pm.modle_chat.dao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralvolix.pm.modle_chat.dao.ChatWindowItemDao;
import com.ralvolix.pm.modle_chat.dao.DaoMaster;
import com.ralvolix.pm.modle_chat.dao.HomeRecentSearchBeanDao;
import com.ralvolix.pm.modle_chat.dao.MailItemDao;
import com.ralvolix.pm.modle_chat.dao.MessageDao;
import com.ralvolix.pm.modle_chat.dao.MigrationHelper;
import com.ralvolix.pm.modle_chat.dao.NewsInfoCsDao;
import com.ralvolix.pm.modle_chat.dao.QunZuItemInfoBeanDao;

import org.greenrobot.greendao.database.Database;

public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name) {
        super(context, name);
    }

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The base class's upgrade step runs before the migration below.
        super.onUpgrade(db, oldVersion, newVersion);
        {
            // Both listener callbacks forward to DaoMaster, so the migration can drop and recreate
            // the whole schema with whichever if-exists flags it passes; the DAO classes after the
            // listener are the tables handed to the migration.
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database db, boolean ifNotExists) {
                    DaoMaster.createAllTables(db, ifNotExists);
                }

                @Override
                public void onDropAllTables(Database db, boolean ifExists) {
                    DaoMaster.dropAllTables(db, ifExists);
                }
            }, MessageDao.class, ChatWindowItemDao.class, QunZuItemInfoBeanDao.class,
                    MailItemDao.class,HomeRecentSearchBeanDao.class,NewsInfoCsDao.class);
        }
    }
}
