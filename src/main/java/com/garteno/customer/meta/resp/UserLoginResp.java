/*
 * Login response whose nested body holds sixteen String fields, each with a getter and a setter,
 * read through getResponsebody(). No paging interface is implemented, unlike the list responses.
 */
package com.garteno.customer.meta.resp;

import com.hlcjr.base.net.response.ResponseData;

public class UserLoginResp extends ResponseData {
    /**
     * Not assigned in this class; null unless filled from outside, so getResponsebody() may return
     * null.
     */
    private Response_Body response_body;

    public Response_Body getResponsebody() {
        return response_body;
    }

    /**
     * Plain holder with public setters, so any code holding the body can overwrite a field such as
     * merchantid in place.
     */
    public static class Response_Body {
        private String userid;
        private String token;
        private String servnum;
        private String nickname;
        private String headid;
        private String headurl;
        private String location;
        private String locatname;
        private String address;
        /**
         * longitude and latitude are text; Double.parseDouble throws NumberFormatException on
         * empty or malformed values and NullPointerException on null.
         */
        private String longitude;
        private String latitude;
        private String imacct;
        private String impwd;
        /**
         * level is text as well; comparing two levels as strings orders "10" before "9", so parse
         * before any numeric comparison.
         */
        private String level;
        private String merchantid;
        /**
         * A String, not a boolean, so a check must compare text; Boolean.parseBoolean, for
         * instance, yields true only for "true" ignoring case.
         */
        private String isadmin;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getServnum() {
            return servnum;
        }

        public void setServnum(String servnum) {
            this.servnum = servnum;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadid() {
            return headid;
        }

        public void setHeadid(String headid) {
            this.headid = headid;
        }

        public String getHeadurl() {
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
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

        public String getImacct() {
            return imacct;
        }

        public void setImacct(String imacct) {
            this.imacct = imacct;
        }

        public String getImpwd() {
            return impwd;
        }

        public void setImpwd(String impwd) {
            this.impwd = impwd;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getMerchantid() {
            return merchantid;
        }

        public void setMerchantid(String merchantid) {
            this.merchantid = merchantid;
        }

        public String getIsadmin() {
            return isadmin;
        }

        public void setIsadmin(String isadmin) {
            this.isadmin = isadmin;
        }
    }
}
