/*
 * Paged order response whose body holds two lists: orderlist, which getList returns for
 * PageTotalParams, and orderstatuslist, reachable only through getResponsebody(). getPageTotal
 * reads the body's total, not the Orderlist field of the same name. Every value is text, and both
 * PageTotalParams methods throw NullPointerException when the body is absent.
 */
package com.garteno.customer.meta.resp;

import com.hlcjr.base.net.response.PageTotalParams;
import com.hlcjr.base.net.response.ResponseData;

import java.util.List;

public class QryOrderListResp extends ResponseData implements PageTotalParams<QryOrderListResp.Response_Body.Orderlist> {
    /**
     * Nothing in this class assigns it, so it is null unless filled from outside.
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
    public List<Response_Body.Orderlist> getList() {
        return response_body.getOrderlist();
    }

    public static class Response_Body {
        private String total;
        private String pagenum;
        private List<Orderlist> orderlist;
        /**
         * Not part of paging; callers reach it through getResponsebody().getOrderstatuslist(), and
         * it is null when the response lacks it.
         */
        private List<Orderstatuslist> orderstatuslist;

        public String getTotal() {
            return total;
        }

        public String getPagenum() {
            return pagenum;
        }

        /**
         * Same list object that getList returns; no copy is made.
         */
        public List<Orderlist> getOrderlist() {
            return orderlist;
        }

        public List<Orderstatuslist> getOrderstatuslist() {
            return orderstatuslist;
        }

        /**
         * Its total field is separate from the body's total that drives getPageTotal, so the two
         * must not be mixed up.
         */
        public static class Orderlist {
            private String ordersn;
            private String nickname;
            private String consignee;
            private String phone;
            private String goodsnum;
            private String total;
            private String orderstatus;
            private String monthlystatus;
            private String goodsurl;

            public String getOrdersn() {
                return ordersn;
            }

            public String getNickname() {
                return nickname;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getPhone() {
                return phone;
            }

            public String getGoodsnum() {
                return goodsnum;
            }

            public String getTotal() {
                return total;
            }

            public String getOrderstatus() {
                return orderstatus;
            }

            public String getMonthlystatus() {
                return monthlystatus;
            }

            public String getGoodsurl() {
                return goodsurl;
            }
        }

        /**
         * Record of seven String fields; adding two of them, say "3" and "4", needs
         * Integer.parseInt first, since + on the strings gives "34".
         */
        public static class Orderstatuslist {
            private String orderstotal;
            private String waitshippingnum;
            private String shippingnum;
            private String waitdeliverynum;
            private String waitpaynum;
            private String refundnum;
            private String monthlynum;

            public String getOrderstotal() {
                return orderstotal;
            }

            public String getWaitshippingnum() {
                return waitshippingnum;
            }

            public String getShippingnum() {
                return shippingnum;
            }

            public String getWaitdeliverynum() {
                return waitdeliverynum;
            }

            public String getWaitpaynum() {
                return waitpaynum;
            }

            public String getRefundnum() {
                return refundnum;
            }

            public String getMonthlynum() {
                return monthlynum;
            }
        }
    }
}
