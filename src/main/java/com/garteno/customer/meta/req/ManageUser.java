/*
 * Holds an action and four other String values on a BaseRequest subclass. The accessors only store
 * and return what they are given.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class ManageUser extends BaseRequest {
    /**
     * action is free text here: no method checks it, and the other fields are not required or
     * cleared depending on its value.
     */
    private String action;
    private String consulterid;
    private String merchantid;
    /**
     * headid and nickname stay null until their setters are called.
     */
    private String headid;
    private String nickname;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getConsulterid() {
        return consulterid;
    }

    public void setConsulterid(String consulterid) {
        this.consulterid = consulterid;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public String getHeadid() {
        return headid;
    }

    public void setHeadid(String headid) {
        this.headid = headid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
