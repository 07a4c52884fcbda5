/**
 * Stand-in for EaseUI: new-message notifier. It posts one system notification "新消息" (sender and text, count of
 * messages since the last reset) through NotificationManager; vibrateAndPlayTone vibrates through the Vibrator and
 * plays the default notification sound through a Ringtone, each only when the app allows it.
 */
package com.hyphenate.easeui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

/**
 * Builds each notification from the message alone. The sender name comes from the app's profile
 * provider through EaseUserUtils, and the text is a bracketed tag for any message that is not
 * text.
 */
public class EaseNotifier {

    private static final String CHANNEL_ID = "chat_messages";
    private static final int NOTIFY_ID = 341;

    private final Context context;
    private final NotificationManager notificationManager;
    private int newMsgCount;

    public EaseNotifier(Context context) {
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Each call raises the count and posts again under the same id, so the newest message replaces
     * the shown text. reset sets the count back to zero and removes the notification.
     */
    public synchronized void onNewMsg(EMMessage message) {
        newMsgCount++;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("新消息")
                .setContentText(senderName(message.getFrom()) + ": " + messageText(message))
                .setNumber(newMsgCount)
                .setWhen(message.getMsgTime())
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    public void vibrateAndPlayTone(boolean sound, boolean vibrate) {
        if (vibrate) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0, 180, 100, 120}, -1);
        }
        Ringtone tone = sound ? RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) : null;
        if (tone != null) {
            tone.play();
        }
    }

    public synchronized void reset() {
        newMsgCount = 0;
        notificationManager.cancel(NOTIFY_ID);
    }

    private static String senderName(String username) {
        EaseUser user = EaseUserUtils.getUserInfo(username);
        return user != null && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : username;
    }

    private static String messageText(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                if (message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, false)) {
                    return "[表情]";
                }
                return message.getBody() instanceof EMTextMessageBody
                        ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            case IMAGE:
                return "[图片]";
            case VIDEO:
                return "[视频]";
            case LOCATION:
                return "[位置]";
            case VOICE:
                return "[语音]";
            case FILE:
                return "[文件]";
            default:
                return "";
        }
    }
}
