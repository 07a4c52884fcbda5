/*
 * Paged response of Merchant records, read through PageTotalParams as the body's total text and
 * merchant list; pagenum is reachable only through getResponsebody(). Merchant is Serializable and
 * is also the type QryDiscoveryResp.Discovery holds, so changing its fields changes what both
 * responses carry and serialize.
 */
package com.garteno.customer.meta.resp;

import com.hlcjr.base.net.response.PageTotalParams;
import com.hlcjr.base.net.response.ResponseData;

import java.io.Serializable;
import java.util.List;

public class QryMerchantResp extends ResponseData implements PageTotalParams<QryMerchantResp.Response_Body.Merchant> {
    /**
     * Never assigned in this class, so it is null unless set from outside; getPageTotal and
     * getList then throw NullPointerException.
     */
    private Response_Body response_body;

    public Response_Body getResponsebody() {
        return response_body;
    }

    @Override
    public String getPageTotal() {
        return response_body.getTotal();
    }

    @Override
    public List<Response_Body.Merchant> getList() {
        return response_body.getMerchant();
    }

    /**
     * Holds total and pagenum as text plus the merchant list; none has an initializer, so absent
     * values read as null.
     */
    public static class Response_Body {
        private String total;
        private String pagenum;
        /**
         * Held as parsed, with no defensive copy; getList hands out this same list.
         */
        private List<Merchant> merchant;

        public String getTotal() {
            return total;
        }

        public String getPagenum() {
            return pagenum;
        }

        public List<Merchant> getMerchant() {
            return merchant;
        }

        /**
         * Record of 22 String fields. The first fifteen, merchantid through parentmerchantid, have
         * setters, while merpicurl, cover, adminid, adminname, adminnum, maxcustnum and hadcustnum
         * can only be read.
         */
        public static class Merchant implements Serializable {
            /**
             * Fixed stream version for Java serialization; changing it makes Merchant objects
             * serialized earlier, including ones nested in a Discovery, fail to read back with
             * InvalidClassException.
             */
            private static final long serialVersionUID = 1L;
            private String merchantid;
            private String mername;
            private String level;
            private String phone;
            private String tel;
            private String busihours;
            private String profile;
            private String location;
            private String locatname;
            private String address;
            /**
             * longitude, latitude and distance are text like every other field, so arithmetic
             * needs parsing first; Double.parseDouble throws NullPointerException on null and
             * NumberFormatException on empty or malformed text.
             */
            private String longitude;
            private String latitude;
            private String distance;
            private String merpic;
            /**
             * Only an id string; no parent Merchant object is linked from here.
             */
            private String parentmerchantid;
            private String merpicurl;
            private String cover;
            private String adminid;
            private String adminname;
            private String adminnum;
            /**
             * maxcustnum and hadcustnum are strings, so comparing them as numbers requires
             * parsing; a string comparison orders "9" after "10".
             */
            private String maxcustnum;
            private String hadcustnum;

            public String getMerchantid() {
                return merchantid;
            }

            /**
             * Setters edit a parsed merchant in place; if the same object was attached to a
             * Discovery through setMerchant, the change shows there too.
             */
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

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public String getMerpic() {
                return merpic;
            }

            public void setMerpic(String merpic) {
                this.merpic = merpic;
            }

            public String getParentmerchantid() {
                return parentmerchantid;
            }

            public void setParentmerchantid(String parentmerchantid) {
                this.parentmerchantid = parentmerchantid;
            }

            public String getMerpicurl() {
                return merpicurl;
            }

            public String getCover() {
                return cover;
            }

            public String getAdminid() {
                return adminid;
            }

            public String getAdminname() {
                return adminname;
            }

            public String getAdminnum() {
                return adminnum;
            }

            public String getMaxcustnum() {
                return maxcustnum;
            }

            public String getHadcustnum() {
                return hadcustnum;
            }
        }
    }
}
