/*
 * Holds six String values on a BaseRequest subclass, among them a starttime and endtime pair and
 * an online value. The plain accessors neither check nor convert what they store.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class OprCustWorkTimes extends BaseRequest {
    private String action;
    private String bizcustid;
    private String timeid;
    /**
     * starttime and endtime are independent strings. Nothing parses them or checks that start
     * comes before end, so a start later than its end is stored as given.
     */
    private String starttime;
    private String endtime;
    /**
     * online is a String, not a boolean, so any text is kept as passed.
     */
    private String online;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBizcustid() {
        return bizcustid;
    }

    public void setBizcustid(String bizcustid) {
        this.bizcustid = bizcustid;
    }

    public String getTimeid() {
        return timeid;
    }

    public void setTimeid(String timeid) {
        this.timeid = timeid;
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

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }
}
