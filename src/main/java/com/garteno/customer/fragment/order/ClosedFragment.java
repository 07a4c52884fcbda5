/*
 * Shows the same order list, row taps and event-driven reload as CompletedFragment, changing only
 * the status type sent in the first-page request to "3".
 */
package com.garteno.customer.fragment.order;

import com.hlcjr.base.net.request.BaseRequest;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.meta.req.QryOrderlist;

/**
 * 已关闭
 */
public class ClosedFragment extends CompletedFragment {

	@Override
	protected BaseRequest initPageRequest() {
		QryOrderlist req = new QryOrderlist();
		req.setCustid(AppSession.getUserid());
		req.setQrytype("1");
		req.setStatustype("3");
		req.setPagenum("1");
		req.setPagesize("20");
		return req;
	}
}
