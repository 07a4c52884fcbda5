/*
 * Holds ten String values on a BaseRequest subclass: identifiers, a keyword, a phone, a time range
 * and paging. Each has a getter and setter that store and return it unchanged. This class requires
 * no field, and unset ones remain null.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class QueryMedicalRecords extends BaseRequest {
    private String userid;
    private String serviceid;
    private String type;
    private String orderid;
    private String keyword;
    private String phone;
    /**
     * starttime and endtime are separate strings with no parsing or ordering check, so an end
     * before the start is stored as given.
     */
    private String starttime;
    private String endtime;
    /**
     * pagenum and pagesize are text: "1" and "20" are kept as those strings, and non-numeric input
     * is not rejected here.
     */
    private String pagenum;
    private String pagesize;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getServiceid() {
        return serviceid;
    }

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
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
