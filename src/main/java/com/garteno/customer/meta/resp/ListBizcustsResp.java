/*
 * Paged response listing Bizcust entries. getPageTotal and getList meet PageTotalParams by reading
 * total and bizcust from the nested body, so both throw NullPointerException when the body is
 * absent. pagenum is kept as text and is reachable only through getResponsebody().
 */
package com.garteno.customer.meta.resp;

import com.hlcjr.base.net.response.PageTotalParams;
import com.hlcjr.base.net.response.ResponseData;

import java.util.List;

public class ListBizcustsResp extends ResponseData implements PageTotalParams<ListBizcustsResp.Response_Body.Bizcust> {
    private Response_Body response_body;

    public Response_Body getResponsebody() {
        return response_body;
    }

    @Override
    public String getPageTotal() {
        return response_body.getTotal();
    }

    @Override
    public List<Response_Body.Bizcust> getList() {
        return response_body.getBizcust();
    }

    public static class Response_Body {
        private String total;
        private String pagenum;
        private List<Bizcust> bizcust;

        public String getTotal() {
            return total;
        }

        public String getPagenum() {
            return pagenum;
        }

        public List<Bizcust> getBizcust() {
            return bizcust;
        }

        /**
         * bizcustid, nickname and headurl are public and can be assigned directly, while servnum
         * is private and can only be read here.
         */
        public static class Bizcust {
            public String bizcustid;
            public String nickname;
            public String headurl;
            private String servnum;

            public String getBizcustid() {
                return bizcustid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadurl() {
                return headurl;
            }

            public String getServnum() {
                return servnum;
            }
        }
    }
}
