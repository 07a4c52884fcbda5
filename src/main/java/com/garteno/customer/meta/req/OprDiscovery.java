/*
 * Holds ten String values on a BaseRequest subclass. action, discoveryid and merchantid each have
 * a getter and a setter. title, maintext, coverid, fileid, pubstarttime, pubendtime and
 * originallink have setters only, so within this class they can be written but not read back.
 * Setters store values unchanged, and unset fields stay null.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class OprDiscovery extends BaseRequest {
    private String action;
    private String discoveryid;
    private String merchantid;
    private String title;
    private String maintext;
    private String coverid;
    private String fileid;
    /**
     * pubstarttime and pubendtime are stored as separate strings, with no parsing and no ordering
     * check between them.
     */
    private String pubstarttime;
    private String pubendtime;
    private String originallink;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDiscoveryid() {
        return discoveryid;
    }

    public void setDiscoveryid(String discoveryid) {
        this.discoveryid = discoveryid;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMaintext(String maintext) {
        this.maintext = maintext;
    }

    public void setCoverid(String coverid) {
        this.coverid = coverid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public void setPubstarttime(String pubstarttime) {
        this.pubstarttime = pubstarttime;
    }

    public void setPubendtime(String pubendtime) {
        this.pubendtime = pubendtime;
    }

    public void setOriginallink(String originallink) {
        this.originallink = originallink;
    }
}
