/*
 * greenDAO open helper whose upgrade path migrates the LoginUserBeanDao table rather than only
 * running the base upgrade. onUpgrade calls the DaoMaster.OpenHelper upgrade first, then gives
 * MigrationHelper a listener whose callbacks create or drop every DaoMaster table, so the
 * migration can rebuild the schema around the listed DAO.
 */
package com.ralvolix.pm.modle_page_me.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralvolix.pm.modle_chat.dao.DaoMaster;
import com.ralvolix.pm.modle_chat.dao.LoginUserBeanDao;
import com.ralvolix.pm.modle_chat.dao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class MutilOpenHelper extends DaoMaster.OpenHelper
{
    public MutilOpenHelper(Context context, String name)
    {
        super(context, name);
    }

    public MutilOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
    {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, LoginUserBeanDao.class);
    }


}
