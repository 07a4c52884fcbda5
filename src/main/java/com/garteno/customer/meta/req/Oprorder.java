/*
 * Holds eleven String values on a BaseRequest subclass, each read and written through a plain
 * getter and setter. The price fields, the express fields and the refund fields are all text. The
 * class neither computes nor cross-checks them, so callers fill the fields that apply and leave
 * the rest null.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class Oprorder extends BaseRequest {
    private String custid;
    private String ordersn;
    /**
     * oprtype is stored as any string, and this class does not decide which other fields it makes
     * relevant.
     */
    private String oprtype;
    private String remark;
    /**
     * goodsprice and expressprice are text, not numbers. No total is derived from them, and a
     * value such as "12.50" keeps its exact string, trailing zero included.
     */
    private String goodsprice;
    private String expressprice;
    private String expresstype;
    private String expresscompany;
    private String expressno;
    /**
     * refundfee is not compared with goodsprice or expressprice, so a value larger than either is
     * kept unchanged.
     */
    private String refundtype;
    private String refundfee;

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getOprtype() {
        return oprtype;
    }

    public void setOprtype(String oprtype) {
        this.oprtype = oprtype;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGoodsprice() {
        return goodsprice;
    }

    public void setGoodsprice(String goodsprice) {
        this.goodsprice = goodsprice;
    }

    public String getExpressprice() {
        return expressprice;
    }

    public void setExpressprice(String expressprice) {
        this.expressprice = expressprice;
    }

    public String getExpresstype() {
        return expresstype;
    }

    public void setExpresstype(String expresstype) {
        this.expresstype = expresstype;
    }

    public String getExpresscompany() {
        return expresscompany;
    }

    public void setExpresscompany(String expresscompany) {
        this.expresscompany = expresscompany;
    }

    public String getExpressno() {
        return expressno;
    }

    public void setExpressno(String expressno) {
        this.expressno = expressno;
    }

    public String getRefundtype() {
        return refundtype;
    }

    public void setRefundtype(String refundtype) {
        this.refundtype = refundtype;
    }

    public String getRefundfee() {
        return refundfee;
    }

    public void setRefundfee(String refundfee) {
        this.refundfee = refundfee;
    }
}
