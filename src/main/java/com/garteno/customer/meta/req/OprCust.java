/*
 * Holds action, custid, merchantid, custname and custnum as Strings on a BaseRequest subclass.
 * Each has a getter and setter, and none of them is checked.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class OprCust extends BaseRequest {
    /**
     * This class does not tie the other fields to action: all of them are optional and stay null
     * until set.
     */
    private String action;
    private String custid;
    private String merchantid;
    private String custname;
    private String custnum;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getCustnum() {
        return custnum;
    }

    public void setCustnum(String custnum) {
        this.custnum = custnum;
    }
}
