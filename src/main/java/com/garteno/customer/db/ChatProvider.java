package com.garteno.customer.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.garteno.customer.util.ChatUtil;

/**
 * 本地聊天消息（chats）和咨询（event）的 ContentProvider
 */
public class ChatProvider extends ContentProvider {

    public static final String AUTHORITY = "com.garteno.customer.provider.Chats";
    public static final String TABLE_CHATS = "chats";
    public static final String TABLE_EVENT = "event";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_CHATS);
    public static final Uri EVENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_EVENT);

    /**
     * 由 XXApp.onCreate 设置；Provider 先于 Application.onCreate 创建，所以每次使用时才读取
     */
    public static SQLiteOpenHelper mOpenHelper;

    private static final int CHATS = 1;
    private static final int CHAT_ID = 2;
    private static final int EVENTS = 3;
    private static final int EVENT_ID = 4;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, TABLE_CHATS, CHATS);
        URI_MATCHER.addURI(AUTHORITY, TABLE_CHATS + "/#", CHAT_ID);
        URI_MATCHER.addURI(AUTHORITY, TABLE_EVENT, EVENTS);
        URI_MATCHER.addURI(AUTHORITY, TABLE_EVENT + "/*", EVENT_ID);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static SQLiteDatabase database() {
        if (mOpenHelper == null) {
            throw new IllegalStateException("ChatProvider.mOpenHelper is not set");
        }
        return mOpenHelper.getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case CHATS:
                builder.setTables(TABLE_CHATS);
                break;
            case CHAT_ID:
                builder.setTables(TABLE_CHATS);
                builder.appendWhere("_id=" + ContentUris.parseId(uri));
                break;
            case EVENTS:
                builder.setTables(TABLE_EVENT);
                break;
            case EVENT_ID:
                builder.setTables(TABLE_EVENT);
                builder.appendWhere("event_id=");
                builder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return builder.query(database(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case CHATS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE_CHATS;
            case CHAT_ID:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + TABLE_CHATS;
            case EVENTS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE_EVENT;
            case EVENT_ID:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + TABLE_EVENT;
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        Uri base;
        switch (URI_MATCHER.match(uri)) {
            case CHATS:
                table = TABLE_CHATS;
                base = CONTENT_URI;
                break;
            case EVENTS:
                table = TABLE_EVENT;
                base = EVENT_URI;
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long rowId = database().insert(table, null, values);
        if (rowId < 0) {
            return null;
        }
        notifyChange(base);
        return ContentUris.withAppendedId(base, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        switch (URI_MATCHER.match(uri)) {
            case CHATS:
                count = database().update(TABLE_CHATS, values, selection, selectionArgs);
                break;
            case CHAT_ID:
                count = database().update(TABLE_CHATS, values, whereWithId(uri, selection), selectionArgs);
                break;
            case EVENTS:
                count = database().update(TABLE_EVENT, values, selection, selectionArgs);
                break;
            case EVENT_ID:
                count = database().update(TABLE_EVENT, values, whereWithEventId(uri, selection), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (URI_MATCHER.match(uri)) {
            case CHATS:
                count = database().delete(TABLE_CHATS, selection, selectionArgs);
                break;
            case CHAT_ID:
                count = database().delete(TABLE_CHATS, whereWithId(uri, selection), selectionArgs);
                break;
            case EVENTS:
                count = database().delete(TABLE_EVENT, selection, selectionArgs);
                break;
            case EVENT_ID:
                count = database().delete(TABLE_EVENT, whereWithEventId(uri, selection), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private static String whereWithId(Uri uri, String selection) {
        return and("_id=" + ContentUris.parseId(uri), selection);
    }

    private static String whereWithEventId(Uri uri, String selection) {
        return and("event_id=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()), selection);
    }

    private static String and(String where, String selection) {
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * 保存一条消息；同一消息 id（pid）只存一次
     */
    public static void addChatMessageToDB(ContentResolver resolver, EMMessage message) {
        Cursor cursor = resolver.query(CONTENT_URI, new String[]{"_id"}, "pid=?",
                new String[]{message.getMsgId()}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return;
                }
            } finally {
                cursor.close();
            }
        }
        boolean sent = message.direct() == EMMessage.Direct.SEND;
        ContentValues values = new ContentValues();
        values.put("pid", message.getMsgId());
        values.put("date", message.getMsgTime());
        values.put("message", ChatUtil.getMessage(message));
        values.put("type", message.getStringAttribute("type", message.getType().name()));
        values.put("event_id", message.getStringAttribute("biz_serv_id", null));
        values.put("direct", message.direct().name());
        values.put("read", sent ? 1 : 0);
        values.put("from_id", message.getFrom());
        values.put("to_id", message.getTo());
        resolver.insert(CONTENT_URI, values);
    }

    /**
     * 由一行消息记录重建文本消息
     */
    public static EMMessage getEMMessageObject(Cursor cursor) {
        boolean received = EMMessage.Direct.RECEIVE.name().equals(string(cursor, "direct"));
        EMMessage message = received ? EMMessage.createReceiveMessage(EMMessage.Type.TXT)
                : EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setMsgId(string(cursor, "pid"));
        message.setMsgTime(cursor.getLong(cursor.getColumnIndex("date")));
        String text = string(cursor, "message");
        message.addBody(new EMTextMessageBody(text == null ? "" : text));
        message.setFrom(string(cursor, "from_id"));
        message.setTo(string(cursor, "to_id"));
        message.setUnread(cursor.getInt(cursor.getColumnIndex("read")) == 0);
        message.setStatus(EMMessage.Status.SUCCESS);
        String eventId = string(cursor, "event_id");
        if (eventId != null) {
            message.setAttribute("biz_serv_id", eventId);
        }
        // Only a numeric type came from the "type" attribute; a message type name (e.g. "TXT") did not.
        String type = string(cursor, "type");
        if (type != null && type.matches("-?\\d+")) {
            message.setAttribute("type", type);
        }
        return message;
    }

    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    /**
     * 所有消息标记为已读
     */
    public static void markAllMsgAsRead(ContentResolver resolver) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        resolver.update(CONTENT_URI, values, "read=0", null);
    }
}
