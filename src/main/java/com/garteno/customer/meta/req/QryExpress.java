/*
 * Holds a single custid String on a BaseRequest subclass through one getter and setter.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class QryExpress extends BaseRequest {
    private String custid;

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }
}
