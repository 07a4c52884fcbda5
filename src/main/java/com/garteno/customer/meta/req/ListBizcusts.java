/*
 * Holds merchantid, bizcustid, filterflag and two paging values as Strings on a BaseRequest
 * subclass. Each field has one getter and one setter, and there is no logic beyond storing and
 * returning them.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class ListBizcusts extends BaseRequest {
    private String merchantid;
    private String bizcustid;
    private String filterflag;
    /**
     * Paging values are text, not numbers: setPagenum("2") stores "2", and a non-numeric or
     * negative string is stored the same way, so any parsing and range checks happen outside this
     * class.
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

    public String getFilterflag() {
        return filterflag;
    }

    public void setFilterflag(String filterflag) {
        this.filterflag = filterflag;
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
