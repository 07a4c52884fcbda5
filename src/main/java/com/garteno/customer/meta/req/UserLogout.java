/*
 * Holds a single userid String on a BaseRequest subclass through one getter and setter.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class UserLogout extends BaseRequest {
    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
