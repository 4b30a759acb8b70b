package com.ralvolix.pm.modle_page_me.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.modle_chat.dao.DaoMaster;
import com.ralvolix.pm.modle_chat.dao.DaoSession;

/**
 * The session of the database shared by every user of this device (the logged-in users kept by
 * LoginUserDao), apart from the per-user "chat-db" files of GreenDaoHelper.
 */
public class MutilDaoHelper {

    private static DaoSession daoSession;

    private static MutilOpenHelper openHelper;

    private static SQLiteDatabase database;

    public static void initDatabase() {
        openHelper = new MutilOpenHelper(OaApplication.application, "mutil-db", null);
        database = openHelper.getWritableDatabase();
        daoSession = new DaoMaster(database).newSession();
    }

    /**
     * Opens the database on first use.
     */
    public static DaoSession getDaoSession() {
        if (daoSession == null) {
            initDatabase();
        }
        return daoSession;
    }
}
