package com.garteno.customer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hlcjr.base.FinApplication;

/**
 * 应用数据库（customer.db）基类：用户、商户、字典和聊天联系人表
 */
public class BaseSQLite {

    private static final String DB_NAME = "customer.db";
    private static final int DB_VERSION = 1;

    private static SQLiteOpenHelper sHelper;
    private static Context sContext;

    public BaseSQLite() {
    }

    public SQLiteDatabase getDatabase() {
        return helper().getWritableDatabase();
    }

    private static synchronized SQLiteOpenHelper helper() {
        Context context = FinApplication.getContext();
        // A new application context (a new process or test run) gets its own helper.
        if (sHelper == null || sContext != context) {
            sContext = context;
            sHelper = new Helper(context);
        }
        return sHelper;
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE user (userid TEXT, token TEXT, servnum TEXT, nickname TEXT, headid TEXT,"
                    + " headurl TEXT, location TEXT, locatname TEXT, address TEXT, longitude TEXT, latitude TEXT,"
                    + " imacct TEXT, impwd TEXT, level TEXT, merchantid TEXT, isadmin TEXT)");
            db.execSQL("CREATE TABLE merchant (merchantid TEXT, mername TEXT, level TEXT, phone TEXT, tel TEXT,"
                    + " busihours TEXT, profile TEXT, location TEXT, locatname TEXT, address TEXT, longitude TEXT,"
                    + " latitude TEXT, distance TEXT, merpic TEXT, parentmerchantid TEXT)");
            db.execSQL("CREATE TABLE dictitem (dictcode TEXT, dictname TEXT, itemcode TEXT, itemname TEXT,"
                    + " ordernum TEXT)");
            db.execSQL("CREATE TABLE contacts (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
