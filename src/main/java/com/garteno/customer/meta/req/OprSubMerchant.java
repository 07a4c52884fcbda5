/*
 * Holds six String values on a BaseRequest subclass. Each field has a getter and setter that store
 * and return values unchanged.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class OprSubMerchant extends BaseRequest {
    /**
     * action is not checked against any allowed values.
     */
    private String action;
    /**
     * submerid and parentmerchantid are separate fields, and nothing here checks that they differ
     * or that either is set.
     */
    private String submerid;
    private String submername;
    /**
     * adminname and adminnum are stored as given, with no format check on either.
     */
    private String adminname;
    private String adminnum;
    private String parentmerchantid;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSubmerid() {
        return submerid;
    }

    public void setSubmerid(String submerid) {
        this.submerid = submerid;
    }

    public String getSubmername() {
        return submername;
    }

    public void setSubmername(String submername) {
        this.submername = submername;
    }

    public String getAdminname() {
        return adminname;
    }

    public void setAdminname(String adminname) {
        this.adminname = adminname;
    }

    public String getAdminnum() {
        return adminnum;
    }

    public void setAdminnum(String adminnum) {
        this.adminnum = adminnum;
    }

    public String getParentmerchantid() {
        return parentmerchantid;
    }

    public void setParentmerchantid(String parentmerchantid) {
        this.parentmerchantid = parentmerchantid;
    }
}
