/*
 * Recycler-list fragment base that sends requests through the RequestHelper singleton with its
 * host activity, the same way as BaseFragment.
 */
package com.garteno.customer.base.fragment;

import com.hlcjr.base.fragment.RecyclerViewFragment;
import com.hlcjr.base.net.request.BaseRequest;
import com.garteno.customer.meta.RequestHelper;

import retrofit2.Callback;

public abstract class BaseListFragment extends RecyclerViewFragment {
    public BaseListFragment() {
    }

    public void doRequest(BaseRequest req, Callback callback) {
        RequestHelper.getInstance().doRequest(this.getActivity(), req, callback);
    }
}
