/*
 * Empty marker object with no fields, so only its type carries meaning.
 */
package com.garteno.customer.event;

/**
 * 用于刷新工单数量
 * 
 */
public class RefreshOrderNumEvent {

    public RefreshOrderNumEvent() {
        super();
    }

}
