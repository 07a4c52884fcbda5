/*
 * Holds seven String values on a BaseRequest subclass, including qrytype, statustype, orderstatus,
 * a keyword and two paging fields. Each has a plain getter and setter.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class QryOrderlist extends BaseRequest {
    private String custid;
    private String qrytype;
    /**
     * statustype and orderstatus are independent, and nothing checks that they agree or that only
     * one is set.
     */
    private String statustype;
    private String orderstatus;
    /**
     * keyword is stored exactly as given, with no trimming or change of case.
     */
    private String keyword;
    /**
     * Paging values are strings and are not parsed or bounded here.
     */
    private String pagenum;
    private String pagesize;

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getQrytype() {
        return qrytype;
    }

    public void setQrytype(String qrytype) {
        this.qrytype = qrytype;
    }

    public String getStatustype() {
        return statustype;
    }

    public void setStatustype(String statustype) {
        this.statustype = statustype;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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
