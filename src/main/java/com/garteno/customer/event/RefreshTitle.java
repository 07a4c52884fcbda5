/*
 * Empty event type; CustomerServiceFragment reloads its list whenever one is posted on the
 * EventBus.
 */
package com.garteno.customer.event;

/**
 * 发送广播刷新客服列表
 *
 */
public class RefreshTitle {

    public RefreshTitle() {
        super();
    }

}
