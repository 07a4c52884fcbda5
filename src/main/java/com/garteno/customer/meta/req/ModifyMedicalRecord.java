/*
 * Holds fourteen String values on a BaseRequest subclass, each with a getter that returns it and a
 * setter that overwrites it. Two groups of similar fields sit side by side: cuserid, cusername,
 * cusergender and cuseridcard, and customerid, customername and customeridcard. The class neither
 * copies values between these groups nor checks that they agree. Callers fill the fields they need
 * in any order, and unset ones stay null.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class ModifyMedicalRecord extends BaseRequest {
    private String userid;
    private String serviceid;
    /**
     * type and oprtype are plain strings with no allowed set enforced, so any text is stored
     * unchanged.
     */
    private String type;
    private String oprtype;
    private String cuserid;
    private String cusername;
    private String cusergender;
    private String cuseridcard;
    private String customerid;
    private String customername;
    private String customeridcard;
    /**
     * desc and remarks have no length limit here, and the setter stores whatever string it is
     * given.
     */
    private String desc;
    private String remarks;
    /**
     * pics is held as one String, not a list, so any structure inside it is opaque to this class.
     */
    private String pics;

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

    public String getOprtype() {
        return oprtype;
    }

    public void setOprtype(String oprtype) {
        this.oprtype = oprtype;
    }

    public String getCuserid() {
        return cuserid;
    }

    public void setCuserid(String cuserid) {
        this.cuserid = cuserid;
    }

    public String getCusername() {
        return cusername;
    }

    public void setCusername(String cusername) {
        this.cusername = cusername;
    }

    public String getCusergender() {
        return cusergender;
    }

    public void setCusergender(String cusergender) {
        this.cusergender = cusergender;
    }

    public String getCuseridcard() {
        return cuseridcard;
    }

    public void setCuseridcard(String cuseridcard) {
        this.cuseridcard = cuseridcard;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getCustomeridcard() {
        return customeridcard;
    }

    public void setCustomeridcard(String customeridcard) {
        this.customeridcard = customeridcard;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }
}
