/*
 * Holds usertype, servnum, password and merchantid as Strings on a BaseRequest subclass. Each has
 * a getter and setter that store and return values unchanged.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class UserRegister extends BaseRequest {
    /**
     * usertype is free text with no allowed set enforced here, and no field depends on another.
     */
    private String usertype;
    private String servnum;
    private String password;
    private String merchantid;

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getServnum() {
        return servnum;
    }

    public void setServnum(String servnum) {
        this.servnum = servnum;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }
}
