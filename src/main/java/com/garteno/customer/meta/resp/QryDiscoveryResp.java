/*
 * Paged response of Discovery items. The total and the item list are exposed through
 * PageTotalParams, and pagenum through getResponsebody(). Each Discovery is Serializable and may
 * hold a QryMerchantResp Merchant, which is Serializable too, so an item and its merchant are
 * written as one object graph.
 */
package com.garteno.customer.meta.resp;

import com.hlcjr.base.net.response.PageTotalParams;
import com.hlcjr.base.net.response.ResponseData;

import java.io.Serializable;
import java.util.List;

public class QryDiscoveryResp extends ResponseData implements PageTotalParams<QryDiscoveryResp.Response_Body.Discovery> {
    /**
     * Unassigned within this class; it holds whatever body was filled in from outside, or null.
     */
    private Response_Body response_body;

    public Response_Body getResponsebody() {
        return response_body;
    }

    /**
     * Needs a non-null body; otherwise this throws NullPointerException, as getList does.
     */
    @Override
    public String getPageTotal() {
        return response_body.getTotal();
    }

    @Override
    public List<Response_Body.Discovery> getList() {
        return response_body.getDiscovery();
    }

    public static class Response_Body {
        private String total;
        private String pagenum;
        private List<Discovery> discovery;

        public String getTotal() {
            return total;
        }

        public String getPagenum() {
            return pagenum;
        }

        /**
         * Returned as held, not copied, so changes to this list also show through getList.
         */
        public List<Discovery> getDiscovery() {
            return discovery;
        }

        public static class Discovery implements Serializable {
            /**
             * Fixed stream version; changing it makes Discovery objects serialized earlier fail to
             * read back with InvalidClassException.
             */
            private static final long serialVersionUID = 1L;
            private String discoveryid;
            private String merchantid;
            private String title;
            private String cover;
            private String pubstarttime;
            private String pubendtime;
            private String status;
            private String approveinfo;
            private String maintext;
            private String fileurl;
            private String fileid;
            private String originallink;
            private String serviceurl;
            /**
             * Nested merchant object kept alongside the plain merchantid string; the code does not
             * check that the two refer to the same merchant.
             */
            private QryMerchantResp.Response_Body.Merchant merchant;

            public String getDiscoveryid() {
                return discoveryid;
            }

            public String getMerchantid() {
                return merchantid;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getPubstarttime() {
                return pubstarttime;
            }

            public String getPubendtime() {
                return pubendtime;
            }

            public String getStatus() {
                return status;
            }

            public String getApproveinfo() {
                return approveinfo;
            }

            public String getMaintext() {
                return maintext;
            }

            public String getFileurl() {
                return fileurl;
            }

            public String getFileid() {
                return fileid;
            }

            public String getOriginallink() {
                return originallink;
            }

            public String getServiceurl() {
                return serviceurl;
            }

            public QryMerchantResp.Response_Body.Merchant getMerchant() {
                return merchant;
            }

            /**
             * The only setter in Discovery, letting a caller attach a merchant after parsing;
             * every other field can only be read.
             */
            public void setMerchant(QryMerchantResp.Response_Body.Merchant merchant) {
                this.merchant = merchant;
            }
        }
    }
}
