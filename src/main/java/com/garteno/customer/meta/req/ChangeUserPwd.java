/*
 * Holds eight String values on a BaseRequest subclass, each read and written through its own
 * getter and setter, with no checks, conversion or defaults. A caller creates an instance, fills
 * the fields it needs in any order and passes it on. Every field stays null until it is set.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class ChangeUserPwd extends BaseRequest {
    /**
     * Each field starts as null. A setter stores the given reference as is, so passing null clears
     * a value set earlier.
     */
    private String userid;
    private String oldpassword;
    /**
     * Nothing compares newpassword with oldpassword, so equal values are stored the same as any
     * others.
     */
    private String newpassword;
    private String action;
    private String usertype;
    private String smscode;
    private String servnum;
    private String picverifycode;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOldpassword() {
        return oldpassword;
    }

    public void setOldpassword(String oldpassword) {
        this.oldpassword = oldpassword;
    }

    public String getNewpassword() {
        return newpassword;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getSmscode() {
        return smscode;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

    public String getServnum() {
        return servnum;
    }

    public void setServnum(String servnum) {
        this.servnum = servnum;
    }

    public String getPicverifycode() {
        return picverifycode;
    }

    public void setPicverifycode(String picverifycode) {
        this.picverifycode = picverifycode;
    }
}
