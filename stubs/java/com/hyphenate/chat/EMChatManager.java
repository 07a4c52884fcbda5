/**
 * Stand-in for the Hyphenate chat SDK: the chat manager of the in-process replacement. Conversations live in
 * memory, keyed by the other side's user id; sending stores the message and reports success at once (no server).
 * pushIncoming stands in for the server's push of an incoming message; a relay, when set (the backend stand-in sets
 * one), plays the server's side of a send: it records the message, and its refusal fails the send. Conversation types
 * are not told apart.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private static final int ERROR_NO_RECIPIENT = 500;
    private static final int ERROR_SERVER_REFUSED = 502;

    /** The chat server's side of a send; it throws to refuse the message. */
    public interface Relay {
        void send(EMMessage message);
    }

    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Relay relay;

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * The status callback runs on the caller's thread before this method returns, so the message
     * status is already final by then; the real SDK sends in the background and calls back later
     * on another thread.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        if (TextUtils.isEmpty(message.getTo())) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(ERROR_NO_RECIPIENT, "message has no recipient");
            }
            return;
        }
        message.setDirection(EMMessage.Direct.SEND);
        message.setUnread(false);
        open(message.getTo()).appendMessage(message);
        try {
            if (relay != null) {
                relay.send(message);
            }
        } catch (RuntimeException e) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(ERROR_SERVER_REFUSED, e.getMessage());
            }
            return;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setAcked(true);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void setRelay(Relay relay) {
        this.relay = relay;
    }

    public void pushIncoming(EMMessage message) {
        message.setDirection(EMMessage.Direct.RECEIVE);
        message.setUnread(true);
        message.setStatus(EMMessage.Status.SUCCESS);
        if (message.getTo() == null) {
            message.setTo(EMClient.getInstance().getCurrentUser());
        }
        String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
        open(id).appendMessage(message);

        final List<EMMessage> received = new ArrayList<>();
        received.add(message);
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : listeners) {
                    listener.onMessageReceived(received);
                }
            }
        };
        // The real SDK calls message listeners on a worker thread; here they run on the main
        // thread, at once when pushIncoming is called from it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            new Handler(Looper.getMainLooper()).post(notify);
        }
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId, false);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public synchronized EMConversation getConversation(String username) {
        return conversations.get(username);
    }

    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        return createIfNotExists ? open(username) : conversations.get(username);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversations);
    }

    /**
     * Empty: the real SDK loads conversations from its local database here, but these
     * conversations exist only in memory and are dropped on logout.
     */
    public void loadAllConversations() {
    }

    public synchronized void markAllConversationsAsRead() {
        for (EMConversation conversation : conversations.values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    synchronized void clear() {
        conversations.clear();
    }

    private synchronized EMConversation open(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }
}
