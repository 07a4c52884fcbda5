/*
 * Swipe-refresh list fragment base that sends requests through RequestHelper with its host
 * activity and builds an ApiCallback bound to both the activity and this fragment.
 */
package com.garteno.customer.base.fragment;

import com.hlcjr.base.fragment.SwipeRefreshFragment;
import com.hlcjr.base.net.request.BaseRequest;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.RequestHelper;

import retrofit2.Callback;

public abstract class BasePageListFragment extends SwipeRefreshFragment {
    public BasePageListFragment() {
    }

    public void doRequest(BaseRequest req, Callback callback) {
        RequestHelper.getInstance().doRequest(this.getActivity(), req, callback);
    }

    protected Callback getPageCallback() {
        // Each call returns a new callback.
        return new ApiCallback(this.getActivity(), this);
    }
}
