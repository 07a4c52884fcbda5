/*
 * Holds merchantid, cusulterid, bizservid and two paging values as Strings on a BaseRequest
 * subclass. Each field has a getter and setter, with no validation.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class QryServChat extends BaseRequest {
    private String merchantid;
    /**
     * The getter and setter use the same spelling as this field, so renaming it means changing
     * getCusulterid, setCusulterid and every caller together.
     */
    private String cusulterid;
    private String bizservid;
    /**
     * pagenum and pagesize are kept as text and are not parsed.
     */
    private String pagenum;
    private String pagesize;

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public String getCusulterid() {
        return cusulterid;
    }

    public void setCusulterid(String cusulterid) {
        this.cusulterid = cusulterid;
    }

    public String getBizservid() {
        return bizservid;
    }

    public void setBizservid(String bizservid) {
        this.bizservid = bizservid;
    }

    public String getPagenum() {
        return pagenum;
    }

    public void setPagenum(String pagenum) {
        this.pagenum = pagenum;
    }

    public String getPagesize() {
        return pagesize;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }
}
