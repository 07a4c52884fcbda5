/**
 * Stand-in for the Hyphenate chat SDK: one conversation, its messages kept in memory in the order they were
 * added (no local database, no server history).
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMConversation {

    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private final String conversationId;
    private final Map<String, EMMessage> messages = new LinkedHashMap<>();

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String conversationId() {
        return conversationId;
    }

    /**
     * Returns every message of the conversation, since all of them are held in memory; the real
     * SDK returns only those loaded from its database so far.
     */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.values());
    }

    public synchronized EMMessage getLastMessage() {
        EMMessage last = null;
        for (EMMessage message : messages.values()) {
            last = message;
        }
        return last;
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages.values()) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages.values()) {
            message.setUnread(false);
        }
    }

    public synchronized void markMessageAsRead(String msgId) {
        EMMessage message = messages.get(msgId);
        if (message != null) {
            message.setUnread(false);
        }
    }

    public synchronized EMMessage getMessage(String msgId, boolean markAsRead) {
        EMMessage message = messages.get(msgId);
        if (message != null && markAsRead) {
            message.setUnread(false);
        }
        return message;
    }

    public synchronized void appendMessage(EMMessage message) {
        messages.put(message.getMsgId(), message);
    }
}
