/*
 * Carries the detail of one order as returned by the server. QryorderdetailResp wraps a
 * Response_Body, and the body splits the order into six parallel lists of base data, consignee,
 * express tracking, goods, fees and buttons. Every leaf value is a String held exactly as
 * received, so amounts, quantities and flags must be parsed by callers. The item classes are
 * Serializable, and each has public fields plus matching accessors that share the same storage.
 */
package com.garteno.customer.meta.resp;

import com.hlcjr.base.net.response.ResponseData;

import java.io.Serializable;
import java.util.List;

public class QryorderdetailResp extends ResponseData {
    /**
     * Unlike the chat response, this body has a setter, so ordinary code can fill or replace it;
     * it is null until set.
     */
    private Response_Body response_body;

    public Response_Body getResponse_body() {
        return response_body;
    }

    public void setResponse_body(Response_Body response_body) {
        this.response_body = response_body;
    }

    /**
     * Response_Body does not implement Serializable even though its item classes do, so items can
     * be serialized one by one, but writing a whole body with ObjectOutputStream throws
     * NotSerializableException.
     */
    public static class Response_Body {
        /**
         * Each section is a list, so a caller that wants one entry must pick an index and check
         * first for null or empty; get(0) on an empty list throws IndexOutOfBoundsException.
         */
        public List<Baseinfo> baseinfo;
        public List<Consignessinfo> consignessinfo;
        public List<Expressinfo> expressinfo;
        public List<Goodsinfo> goodsinfo;
        public List<Feeinfo> feeinfo;
        public List<Buttoninfo> buttoninfo;

        public List<Baseinfo> getBaseinfo() {
            return baseinfo;
        }

        public void setBaseinfo(List<Baseinfo> baseinfo) {
            this.baseinfo = baseinfo;
        }

        public List<Consignessinfo> getConsignessinfo() {
            return consignessinfo;
        }

        public void setConsignessinfo(List<Consignessinfo> consignessinfo) {
            this.consignessinfo = consignessinfo;
        }

        public List<Expressinfo> getExpressinfo() {
            return expressinfo;
        }

        public void setExpressinfo(List<Expressinfo> expressinfo) {
            this.expressinfo = expressinfo;
        }

        public List<Goodsinfo> getGoodsinfo() {
            return goodsinfo;
        }

        public void setGoodsinfo(List<Goodsinfo> goodsinfo) {
            this.goodsinfo = goodsinfo;
        }

        public List<Feeinfo> getFeeinfo() {
            return feeinfo;
        }

        public void setFeeinfo(List<Feeinfo> feeinfo) {
            this.feeinfo = feeinfo;
        }

        public List<Buttoninfo> getButtoninfo() {
            return buttoninfo;
        }

        public void setButtoninfo(List<Buttoninfo> buttoninfo) {
            this.buttoninfo = buttoninfo;
        }

        /**
         * Pairs btnkey with btnvalue and an isshow flag. The flag is a String, so comparing it
         * needs equals rather than ==, and this class fixes no allowed values for it.
         */
        public static class Buttoninfo implements Serializable {
            /**
             * Every item class here declares this same serialVersionUID value. The check is made
             * per class, so the number only has to stay stable for each class's own serialized
             * form; changing it makes earlier instances of that class fail with
             * InvalidClassException.
             */
            private static final long serialVersionUID = 8562979697830226157L;
            public String btnkey;
            public String btnvalue;
            public String isshow;

            public String getBtnkey() {
                return btnkey;
            }

            public void setBtnkey(String btnkey) {
                this.btnkey = btnkey;
            }

            public String getBtnvalue() {
                return btnvalue;
            }

            public void setBtnvalue(String btnvalue) {
                this.btnvalue = btnvalue;
            }

            public String getIsshow() {
                return isshow;
            }

            public void setIsshow(String isshow) {
                this.isshow = isshow;
            }

        }

        /**
         * Fee values are text, and nothing here relates them to each other: payamount is whatever
         * the server sent and is never recomputed from goodsprice, expressprice or discountprice.
         * Parsing any of them with new BigDecimal or Double.parseDouble throws
         * NumberFormatException on non-numeric text.
         */
        public static class Feeinfo implements Serializable {
            private static final long serialVersionUID = 8562979697830226157L;
            public String favorable_price;
            public String goodsprice;
            public String expressprice;
            public String discountprice;
            public String discountname;
            public String payamount;

            public String getFavorable_price() {
                return favorable_price;
            }

            public void setFavorable_price(String favorable_price) {
                this.favorable_price = favorable_price;
            }

            public String getGoodsprice() {
                return goodsprice;
            }

            public void setGoodsprice(String goodsprice) {
                this.goodsprice = goodsprice;
            }

            public String getExpressprice() {
                return expressprice;
            }

            public void setExpressprice(String expressprice) {
                this.expressprice = expressprice;
            }

            public String getDiscountprice() {
                return discountprice;
            }

            public void setDiscountprice(String discountprice) {
                this.discountprice = discountprice;
            }

            public String getDiscountname() {
                return discountname;
            }

            public void setDiscountname(String discountname) {
                this.discountname = discountname;
            }

            public String getPayamount() {
                return payamount;
            }

            public void setPayamount(String payamount) {
                this.payamount = payamount;
            }
        }

        /**
         * One goods line. price and num are separate strings, so a line total has to be computed
         * by the caller after parsing both; nothing here multiplies them.
         */
        public static class Goodsinfo implements Serializable {
            private static final long serialVersionUID = 8562979697830226157L;
            public String id;
            public String name;
            public String url;
            /**
             * option is kept as opaque text, and this class neither splits nor interprets it.
             */
            public String option;
            public String price;
            public String num;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getOption() {
                return option;
            }

            public void setOption(String option) {
                this.option = option;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }
        }

        /**
         * Tracking data for the shipment. expressurl is stored as given and is not validated or
         * built from expresstype and expressno.
         */
        public static class Expressinfo implements Serializable {
            private static final long serialVersionUID = 8562979697830226157L;
            public String expresstype;
            public String expressno;
            public String expressurl;

            public String getExpresstype() {
                return expresstype;
            }

            public void setExpresstype(String expresstype) {
                this.expresstype = expresstype;
            }

            public String getExpressno() {
                return expressno;
            }

            public void setExpressno(String expressno) {
                this.expressno = expressno;
            }

            public String getExpressurl() {
                return expressurl;
            }

            public void setExpressurl(String expressurl) {
                this.expressurl = expressurl;
            }

        }

        /**
         * Delivery details kept exactly as received; phone and address get no formatting or
         * validation here.
         */
        public static class Consignessinfo implements Serializable {
            private static final long serialVersionUID = 8562979697830226157L;
            public String consigness;
            public String phone;
            public String address;
            public String remark;

            public String getConsigness() {
                return consigness;
            }

            public void setConsigness(String consigness) {
                this.consigness = consigness;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

        }

        /**
         * Header data for the order. orderstatus and paytype are raw strings with no mapping to
         * labels or enums in this class, and createtime is unparsed text.
         */
        public static class Baseinfo implements Serializable {
            private static final long serialVersionUID = 8562979697830226157L;
            public String payee;
            public String ordersn;
            public String orderstatus;
            public String createtime;
            public String nickname;
            public String paytype;

            public String getPayee() {
                return payee;
            }

            public void setPayee(String payee) {
                this.payee = payee;
            }

            public String getOrdersn() {
                return ordersn;
            }

            public void setOrdersn(String ordersn) {
                this.ordersn = ordersn;
            }

            public String getOrderstatus() {
                return orderstatus;
            }

            public void setOrderstatus(String orderstatus) {
                this.orderstatus = orderstatus;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getPaytype() {
                return paytype;
            }

            public void setPaytype(String paytype) {
                this.paytype = paytype;
            }
        }
    }
}
