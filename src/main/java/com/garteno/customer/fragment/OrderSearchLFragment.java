package com.garteno.customer.fragment;

import com.hlcjr.base.net.request.BaseRequest;
import com.hlcjr.base.util.SysSharePres;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.fragment.order.CompletedFragment;
import com.garteno.customer.meta.req.QryOrderlist;

/**
 * Search results list. Reuses the completed-orders list with a keyword query.
 */
public class OrderSearchLFragment extends CompletedFragment {
    private String keyword = "";

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list from the top.
        this.refreshActivity();
    }

    public void refreshActivity(){
       this.isTOP = true;
        launchRequest();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected BaseRequest initPageRequest() {
        // Reads the keyword on each request, so a new search shows on the next resume.
        keyword = SysSharePres.getInstance().getString("keyword_search");

        QryOrderlist req = new QryOrderlist();
        req.setCustid(AppSession.getUserid());
        req.setQrytype("2");
        req.setKeyword(keyword);

        // Always loads page 1 with 20 rows.
        req.setPagenum("1");
        req.setPagesize("20");
        return req;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the keyword so a later search screen does not start with it.
        SysSharePres.getInstance().remove("keyword_search");
    }
}
