/*
 * Holds one page of chat messages returned by a query. The outer object wraps a Response_Body, and
 * its total and bizmessage list are exposed through the PageTotalParams methods, so paging code
 * can read the count and the rows without knowing the body type. Each message is a Bizmessage made
 * of string fields, and nothing here parses, checks or converts any value. The body must be
 * present before getPageTotal or getList is called, because both dereference it directly.
 */
package com.garteno.customer.meta.resp;

import com.hlcjr.base.net.response.PageTotalParams;
import com.hlcjr.base.net.response.ResponseData;

import java.util.List;

public class QryServChatResp extends ResponseData implements PageTotalParams<QryServChatResp.Response_Body.Bizmessage> {
    /**
     * The class has no setter or assignment for this private field, so it can only be filled from
     * outside by reflection-based population; until then it is null.
     */
    private Response_Body response_body;
    /**
     * The name drops the field's underscore, and the method returns the stored body reference
     * itself.
     */
    public Response_Body getResponsebody() {
        return response_body;
    }
    @Override
    public String getPageTotal() {
        return response_body.getTotal();
    }

    @Override
    public List<Response_Body.Bizmessage> getList() {
        return response_body.getBizmessage();
    }

    public static class Response_Body {
        /**
         * total and pagenum are public and also have accessors, and both paths read and write the
         * same field.
         */
        public String total;
        public String pagenum;
        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getPagenum() {
            return pagenum;
        }

        public void setPagenum(String pagenum) {
            this.pagenum = pagenum;
        }

        public List<Bizmessage> getBizmessage() {
            return bizmessage;
        }

        public void setBizmessage(List<Bizmessage> bizmessage) {
            this.bizmessage = bizmessage;
        }

        /**
         * Declared after its accessors, which has no effect on behaviour; it stays null when no
         * rows were filled, and getList then returns null.
         */
        public List<Bizmessage> bizmessage;
        /**
         * Each message carries only strings, including createtime and msgtype, so any date
         * handling or branching on type happens in the caller.
         */
        public static class Bizmessage {
            private String message_id;

            public String getMessage_id() {
                return message_id;
            }

            public void setMessage_id(String message_id) {
                this.message_id = message_id;
            }

            public String getBizcustid() {
                return bizcustid;
            }

            public void setBizcustid(String bizcustid) {
                this.bizcustid = bizcustid;
            }

            public String getSenderpicurl() {
                return senderpicurl;
            }

            public void setSenderpicurl(String senderpicurl) {
                this.senderpicurl = senderpicurl;
            }

            private String bizcustid;
            private String senderpicurl;

            public String getSenderid() {
                return senderid;
            }

            public void setSenderid(String senderid) {
                this.senderid = senderid;
            }

            private String senderid;
            private String sendertype;
            private String senderpic;
            private String createtime;
            private String content;
            private String msgtype;

            public String getSendertype() {
                return sendertype;
            }

            public void setSendertype(String sendertype) {
                this.sendertype = sendertype;
            }

            public String getSenderpic() {
                return senderpic;
            }

            public void setSenderpic(String senderpic) {
                this.senderpic = senderpic;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getMsgtype() {
                return msgtype;
            }

            public void setMsgtype(String msgtype) {
                this.msgtype = msgtype;
            }
        }
    }
}
