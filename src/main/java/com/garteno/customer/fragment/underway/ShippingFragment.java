/*
 * Reuses the parent order list unchanged except for its first-page query, which asks for order
 * status "2" with the same user, page and size fields.
 */
package com.garteno.customer.fragment.underway;

import com.hlcjr.base.net.request.BaseRequest;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.meta.req.QryOrderlist;

/**
 * 正在投放的订单信息
 */
public class ShippingFragment extends WaitshippingFragment {


    /**
     * The parent's doOrderRequest calls this override, so a reset keeps the status-"2" filter.
     */
    @Override
    protected BaseRequest initPageRequest() {
        QryOrderlist req = new QryOrderlist();
        req.setCustid(AppSession.getUserid());
        req.setQrytype("1");
        req.setStatustype("1");
        req.setOrderstatus("2");
        req.setPagenum("1");
        req.setPagesize("20");
        return req;
    }
}
