/*
 * Fragment base whose doRequest hands requests to the RequestHelper singleton with the host
 * activity, so it must be called while the fragment is attached.
 */
package com.garteno.customer.base.fragment;

import com.hlcjr.base.net.request.BaseRequest;
import com.garteno.customer.meta.RequestHelper;

import retrofit2.Callback;

public abstract class BaseFragment extends com.hlcjr.base.fragment.BaseFragment {
    public BaseFragment() {
    }

    public void doRequest(BaseRequest req, Callback callback) {
        RequestHelper.getInstance().doRequest(this.getActivity(), req, callback);
    }
}
