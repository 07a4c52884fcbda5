/*
 * Holds five String values on a BaseRequest subclass. Each has a getter that returns the stored
 * value and a setter that replaces it, and no method validates, trims or converts input.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class InviteEval extends BaseRequest {
    /**
     * Fields default to null, and setting one never affects another, so callers may fill them in
     * any order.
     */
    private String consulterid;
    private String bizservid;
    private String bizcustid;
    private String merchantid;
    private String channeltype;

    public String getConsulterid() {
        return consulterid;
    }

    public void setConsulterid(String consulterid) {
        this.consulterid = consulterid;
    }

    public String getBizservid() {
        return bizservid;
    }

    public void setBizservid(String bizservid) {
        this.bizservid = bizservid;
    }

    public String getBizcustid() {
        return bizcustid;
    }

    public void setBizcustid(String bizcustid) {
        this.bizcustid = bizcustid;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public String getChanneltype() {
        return channeltype;
    }

    public void setChanneltype(String channeltype) {
        this.channeltype = channeltype;
    }
}
