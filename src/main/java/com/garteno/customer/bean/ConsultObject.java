package com.garteno.customer.bean;

import java.io.Serializable;

/**
 * 咨询信息（聊天页之间传递）
 */
public class ConsultObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String consulteventid;
    private String consultuserid;
    private String channeltype;
    private String consultheadpic;
    private String consultcontent;
    private String consulttime;
    private String consulttype;
    private String servuserid;
    private String servuserheadpic;
    private String serviceeventid;

    public String getConsulteventid() {
        return consulteventid;
    }

    public void setConsulteventid(String consulteventid) {
        this.consulteventid = consulteventid;
    }

    public String getConsultuserid() {
        return consultuserid;
    }

    public void setConsultuserid(String consultuserid) {
        this.consultuserid = consultuserid;
    }

    public String getChanneltype() {
        return channeltype;
    }

    public void setChanneltype(String channeltype) {
        this.channeltype = channeltype;
    }

    public String getConsultheadpic() {
        return consultheadpic;
    }

    public void setConsultheadpic(String consultheadpic) {
        this.consultheadpic = consultheadpic;
    }

    public String getConsultcontent() {
        return consultcontent;
    }

    public void setConsultcontent(String consultcontent) {
        this.consultcontent = consultcontent;
    }

    public String getConsulttime() {
        return consulttime;
    }

    public void setConsulttime(String consulttime) {
        this.consulttime = consulttime;
    }

    public String getConsulttype() {
        return consulttype;
    }

    public void setConsulttype(String consulttype) {
        this.consulttype = consulttype;
    }

    public String getServuserid() {
        return servuserid;
    }

    public void setServuserid(String servuserid) {
        this.servuserid = servuserid;
    }

    public String getServuserheadpic() {
        return servuserheadpic;
    }

    public void setServuserheadpic(String servuserheadpic) {
        this.servuserheadpic = servuserheadpic;
    }

    public String getServiceeventid() {
        return serviceeventid;
    }

    public void setServiceeventid(String serviceeventid) {
        this.serviceeventid = serviceeventid;
    }
}
