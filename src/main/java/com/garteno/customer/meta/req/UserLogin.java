/*
 * Holds six String values on a BaseRequest subclass, each with a getter that returns it and a
 * setter that overwrites it. Values are kept exactly as passed and default to null.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class UserLogin extends BaseRequest {
    /**
     * logintype is free text, and this class does not make password, picverifycode or
     * autologinuser required or ignored based on it.
     */
    private String logintype;
    private String usertype;
    private String servnum;
    private String password;
    private String picverifycode;
    /**
     * autologinuser is a String, not a boolean, so any text is accepted.
     */
    private String autologinuser;

    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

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

    public String getPicverifycode() {
        return picverifycode;
    }

    public void setPicverifycode(String picverifycode) {
        this.picverifycode = picverifycode;
    }

    public String getAutologinuser() {
        return autologinuser;
    }

    public void setAutologinuser(String autologinuser) {
        this.autologinuser = autologinuser;
    }
}
