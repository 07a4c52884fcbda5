/*
 * Static chat helpers. The two navigation methods share chatIntent so both screens receive the
 * same extras, markAsRead and getNotReadMsgNum update and count rows behind
 * ChatProvider.CONTENT_URI by their read column, and getMessage reduces an EMMessage to preview
 * text.
 */
package com.garteno.customer.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.garteno.customer.activity.ChatActivity;
import com.garteno.customer.activity.ChatHistoryLocalActivity;
import com.garteno.customer.bean.ConsultObject;
import com.garteno.customer.db.ChatProvider;

/**
 * 聊天工具
 */
public class ChatUtil {

    /**
     * Reuses the easeui key rather than a new one, so its value always equals
     * EaseConstant.EXTRA_USER_ID.
     */
    public static final String EXTRA_USER_ID = EaseConstant.EXTRA_USER_ID;
    public static final String EXTRA_CONSULT_OBJECT = "ConsultObject";

    private ChatUtil() {
    }

    /**
     * 进入咨询聊天
     */
    public static void toChat(Activity activity, String imUserId, ConsultObject consultObject) {
        activity.startActivity(chatIntent(activity, ChatActivity.class, imUserId, consultObject));
    }

    /**
     * 查看本地聊天记录
     */
    public static void toChatHistory(Activity activity, String imUserId, ConsultObject consultObject) {
        activity.startActivity(chatIntent(activity, ChatHistoryLocalActivity.class, imUserId, consultObject));
    }

    /**
     * Builds the Intent both navigation methods start, putting the IM user id, the ConsultObject
     * and the single-chat type under fixed keys.
     */
    private static Intent chatIntent(Activity activity, Class<?> target, String imUserId, ConsultObject consultObject) {
        Intent intent = new Intent(activity, target);
        intent.putExtra(EXTRA_USER_ID, imUserId);
        intent.putExtra(EXTRA_CONSULT_OBJECT, consultObject);
        intent.putExtra(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        return intent;
    }

    /**
     * 咨询的消息标记为已读
     */
    public static void markAsRead(Context context, String eventId) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // Only rows for this event_id that still have read=0 are updated, so already-read rows
        // stay untouched; a null eventId becomes the text "null" through String.valueOf, and the
        // updated row count is discarded.
        context.getContentResolver().update(ChatProvider.CONTENT_URI, values, "event_id=? AND read=0",
                new String[]{String.valueOf(eventId)});
    }

    /**
     * 消息的预览文字
     */
    public static String getMessage(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                // Checked before the text body because a big-expression message is also TXT;
                // otherwise it would preview as its body text instead of the label.
                if (message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, false)) {
                    return "[表情]";
                }
                // A TXT message whose body is not an EMTextMessageBody previews as an empty string
                // instead of failing the cast.
                return message.getBody() instanceof EMTextMessageBody
                        ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case FILE:
                return "[文件]";
            case LOCATION:
                return "[位置]";
            default:
                return "";
        }
    }

    /**
     * 收到的消息中 read 等于 readState 的条数（0 即未读）
     */
    public static int getNotReadMsgNum(ContentResolver resolver, int readState) {
        // Asks for the aggregate count(pid) in place of rows; the selection pairs direct with the
        // enum name of RECEIVE, so sent messages are left out.
        Cursor cursor = resolver.query(ChatProvider.CONTENT_URI, new String[]{"count(pid)"}, "direct=? AND read=?",
                new String[]{EMMessage.Direct.RECEIVE.name(), String.valueOf(readState)}, null);
        if (cursor == null) {
            return 0;
        }
        try {
            // An empty result also reads as zero, and the finally block closes the cursor on every
            // path, including when getInt throws.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
