package com.garteno.customer.event;

import com.hyphenate.chat.EMMessage;

/**
 * 收到聊天消息事件
 */
public class MessageEvent {

    private final EMMessage message;

    public MessageEvent(EMMessage message) {
        this.message = message;
    }

    public EMMessage getMessage() {
        return message;
    }
}
