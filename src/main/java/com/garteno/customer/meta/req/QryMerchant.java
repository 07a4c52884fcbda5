/*
 * Holds qrytype, bizcustid, merchantid and two paging values as Strings on a BaseRequest subclass.
 * The accessors store and return them with no checks.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class QryMerchant extends BaseRequest {
    /**
     * qrytype is free text, and no field is required or cleared depending on its value.
     */
    private String qrytype;
    private String bizcustid;
    private String merchantid;
    /**
     * pagenum and pagesize are not parsed here, so any string, numeric or not, is kept.
     */
    private String pagenum;
    private String pagesize;

    public String getQrytype() {
        return qrytype;
    }

    public void setQrytype(String qrytype) {
        this.qrytype = qrytype;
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
