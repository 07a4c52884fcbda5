/*
 * Holds custid and ordersn as Strings on a BaseRequest subclass. Each is stored and returned
 * unchanged by its setter and getter, and both stay null until set.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class QryOrderdetail extends BaseRequest {
    private String custid;
    private String ordersn;

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }
}
