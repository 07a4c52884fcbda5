/*
 * List adapter base that sends network requests through the shared RequestHelper, using the
 * adapter's context as the host activity.
 */
package com.garteno.customer.base.adapter;

import android.app.Activity;
import android.content.Context;

import com.hlcjr.base.net.request.BaseRequest;
import com.garteno.customer.meta.RequestHelper;

import java.util.List;

import retrofit2.Callback;

public abstract class BaseAdapter<T> extends com.hlcjr.base.adapter.BaseAdapter<T> {
    public BaseAdapter(Context ctx, List list) {
        super(ctx, list);
    }

    public void doRequest(BaseRequest req, Callback callback) {
        // The cast requires the adapter to be built with an Activity context.
        RequestHelper.getInstance().doRequest((Activity)this.getContext(), req, callback);
    }
}
