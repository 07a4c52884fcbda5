package com.garteno.customer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天消息数据库：chats（消息）和 event（咨询）表
 */
public class ChatDatabaseHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    public ChatDatabaseHelper(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + ChatProvider.TABLE_CHATS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " pid TEXT, date INTEGER, message TEXT, type TEXT, event_id TEXT, direct TEXT,"
                + " read INTEGER DEFAULT 0, from_id TEXT, to_id TEXT)");
        db.execSQL("CREATE INDEX chats_event ON " + ChatProvider.TABLE_CHATS + " (event_id)");
        db.execSQL("CREATE TABLE " + ChatProvider.TABLE_EVENT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " event_id TEXT, description TEXT, time TEXT, type TEXT, userid TEXT, channel TEXT,"
                + " ser_event_id TEXT, ser_userid TEXT, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
