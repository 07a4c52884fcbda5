/*
 * Holds four String identifiers, bizservid, consulterid, merchantid and bizcustid, on a
 * BaseRequest subclass. Each has a plain getter and setter, and values are stored exactly as
 * passed and stay null until set.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class ConfirmServ extends BaseRequest {
    /**
     * No field is checked against another, so mismatched identifiers are kept without complaint.
     */
    private String bizservid;
    private String consulterid;
    private String merchantid;
    private String bizcustid;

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

    public String getBizcustid() {
        return bizcustid;
    }

    public void setBizcustid(String bizcustid) {
        this.bizcustid = bizcustid;
    }
}
