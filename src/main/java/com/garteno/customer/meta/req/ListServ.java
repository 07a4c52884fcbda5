/*
 * Holds six String values, including a status and two paging fields, on a BaseRequest subclass.
 * Each field has a matching getter and setter that store and return it without validation.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class ListServ extends BaseRequest {
    private String merchantid;
    private String bizcustid;
    private String bizservid;
    /**
     * Any string is accepted as status, because no set of allowed values is enforced here.
     */
    private String status;
    /**
     * pagenum and pagesize stay as text, so a value such as "0" or "-1" is kept unchanged.
     */
    private String pagenum;
    private String pagesize;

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

    public String getBizservid() {
        return bizservid;
    }

    public void setBizservid(String bizservid) {
        this.bizservid = bizservid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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
