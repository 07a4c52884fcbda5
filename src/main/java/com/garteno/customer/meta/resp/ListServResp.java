/*
 * Paged response listing Bizservice records. getPageTotal returns the body's total text unparsed,
 * and getList returns the bizservice list as held, not a copy. Both dereference response_body, so
 * a response without a body throws NullPointerException. Every record field is a String.
 */
package com.garteno.customer.meta.resp;

import com.hlcjr.base.net.response.PageTotalParams;
import com.hlcjr.base.net.response.ResponseData;

import java.util.List;

public class ListServResp extends ResponseData implements PageTotalParams<ListServResp.Response_Body.Bizservice> {
    /**
     * No setter exists and nothing in this class assigns it, so it is null unless filled from
     * outside.
     */
    private Response_Body response_body;

    public Response_Body getResponsebody() {
        return response_body;
    }

    /**
     * Returns raw text, so a caller needing a number must parse it; Integer.parseInt throws
     * NumberFormatException on null or non-digit text such as "".
     */
    @Override
    public String getPageTotal() {
        return response_body.getTotal();
    }

    @Override
    public List<Response_Body.Bizservice> getList() {
        return response_body.getBizservice();
    }

    /**
     * Holds total and pagenum as text plus one item list; none has an initializer, so a missing
     * value reads as null, not as an empty list or zero.
     */
    public static class Response_Body {
        private String total;
        private String pagenum;
        private List<Bizservice> bizservice;

        public String getTotal() {
            return total;
        }

        public String getPagenum() {
            return pagenum;
        }

        public List<Bizservice> getBizservice() {
            return bizservice;
        }

        /**
         * bizservid, question, asktime, acktime, lastchatmsg and status have setters, so items can
         * be edited in place after parsing, and the edits show in the same objects getList hands
         * out; the other six fields can only be read.
         */
        public static class Bizservice {
            private String bizservid;
            private String consulterid;
            private String consulterim;
            private String consultername;
            private String consulteravar;
            private String question;
            private String asktime;
            private String acktime;
            private String lastchatmsg;
            private String status;
            private String channeltype;
            private String merchantid;

            public String getBizservid() {
                return bizservid;
            }

            public void setBizservid(String bizservid) {
                this.bizservid = bizservid;
            }

            public String getConsulterid() {
                return consulterid;
            }

            public String getConsulterim() {
                return consulterim;
            }

            public String getConsultername() {
                return consultername;
            }

            public String getConsulteravar() {
                return consulteravar;
            }

            public String getQuestion() {
                return question;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public String getAsktime() {
                return asktime;
            }

            public void setAsktime(String asktime) {
                this.asktime = asktime;
            }

            public void setAcktime(String acktime) {
                this.acktime = acktime;
            }

            public String getLastchatmsg() {
                return lastchatmsg;
            }

            public void setLastchatmsg(String lastchatmsg) {
                this.lastchatmsg = lastchatmsg;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getChanneltype() {
                return channeltype;
            }

            public String getMerchantid() {
                return merchantid;
            }
        }
    }
}
