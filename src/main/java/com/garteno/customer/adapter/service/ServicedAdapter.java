package com.garteno.customer.adapter.service;

import android.content.Context;

import com.hlcjr.base.adapter.BaseAdapter;

/**
 * Binds rows exactly as UnserviceAdapter does, with no extra views.
 */
public class ServicedAdapter extends UnserviceAdapter{
    public ServicedAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
