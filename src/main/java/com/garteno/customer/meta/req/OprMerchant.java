/*
 * Holds fifteen String values on a BaseRequest subclass, each with a getter that returns it and a
 * setter that replaces it. Every field, including longitude, latitude, phone and tel, is kept as
 * text, and no method parses, rounds or validates anything. Callers set whichever fields they need
 * in any order, and the rest stay null.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class OprMerchant extends BaseRequest {
    /**
     * action is free text, and this class does not make any other field required or ignored based
     * on its value.
     */
    private String action;
    private String merchantid;
    private String mername;
    private String level;
    /**
     * phone and tel are separate fields with no format check, so either, both or neither may be
     * set.
     */
    private String phone;
    private String tel;
    private String busihours;
    private String profile;
    /**
     * location, locatname and address are three independent strings here, and nothing keeps them
     * consistent with longitude and latitude.
     */
    private String location;
    private String locatname;
    private String address;
    /**
     * longitude and latitude are strings, so a value like "120.5" keeps its exact text, and an
     * out-of-range or non-numeric value is stored the same way.
     */
    private String longitude;
    private String latitude;
    private String merpic;
    private String coverpic;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public String getMername() {
        return mername;
    }

    public void setMername(String mername) {
        this.mername = mername;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBusihours() {
        return busihours;
    }

    public void setBusihours(String busihours) {
        this.busihours = busihours;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocatname() {
        return locatname;
    }

    public void setLocatname(String locatname) {
        this.locatname = locatname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getMerpic() {
        return merpic;
    }

    public void setMerpic(String merpic) {
        this.merpic = merpic;
    }

    public String getCoverpic() {
        return coverpic;
    }

    public void setCoverpic(String coverpic) {
        this.coverpic = coverpic;
    }
}
