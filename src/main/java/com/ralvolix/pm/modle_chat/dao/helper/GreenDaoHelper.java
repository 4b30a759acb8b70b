/*
 * Holds one process-wide greenDAO session over a per-user SQLite file whose name is "chat-db"
 * followed by the user id. initDatabase closes any earlier helper before opening the next, so
 * switching user replaces every static field here. getDaoSession opens the database lazily from
 * the saved user id on first use, and getDb returns null until initDatabase has run.
 */
package com.ralvolix.pm.modle_chat.dao.helper;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.modle_chat.dao.DaoMaster;
import com.ralvolix.pm.modle_chat.dao.DaoSession;
import com.ralvolix.pm.utils.Utils;

public class GreenDaoHelper {

    private static DaoSession daoSession;

    private static DaoMaster daoMaster;

    private static MyOpenHelper devOpenHelper;

    private static SQLiteDatabase database;


    public static synchronized void initDatabase(String userId) {

        if (devOpenHelper != null) {
            devOpenHelper.close();
        }
        // A null userId falls back to the saved "userid"; a failure to read it is ignored, and the
        // file name then has no id after it.
        if (userId == null) {
            String uId = "";
            try {
                uId = Utils.getMsg(OaApplication.application, "userid");
            } catch (Exception e) {

            }
            devOpenHelper = new MyOpenHelper(OaApplication.application, "chat-db"+uId, null);
        } else {
            devOpenHelper = new MyOpenHelper(OaApplication.application, "chat-db"+userId, null);
        }

        Log.e("TTT", "当前数据库"+userId);
        database = devOpenHelper.getWritableDatabase();

        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            initDatabase(Utils.getMsg(OaApplication.application.getApplicationContext(), "userid"));
        }
        return daoSession;
    }

    public static SQLiteDatabase getDb() {
        return database;
    }
}
