/*
 * Holds five String values on a BaseRequest subclass, each with a plain getter and setter and no
 * checks on what is stored.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class TranServ extends BaseRequest {
    private String bizservid;
    private String consulterid;
    private String merchantid;
    /**
     * curbizcustid and nextbizcustid are independent fields. Nothing checks that both are set or
     * that they differ, so equal values are kept as is.
     */
    private String curbizcustid;
    private String nextbizcustid;

    public String getBizservid() {
        return bizservid;
    }

    public void setBizservid(String bizservid) {
        this.bizservid = bizservid;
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

    public String getCurbizcustid() {
        return curbizcustid;
    }

    public void setCurbizcustid(String curbizcustid) {
        this.curbizcustid = curbizcustid;
    }

    public String getNextbizcustid() {
        return nextbizcustid;
    }

    public void setNextbizcustid(String nextbizcustid) {
        this.nextbizcustid = nextbizcustid;
    }
}
