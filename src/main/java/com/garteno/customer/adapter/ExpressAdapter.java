/*
 * Shows an order's shipping entries, one row each with the express type and tracking number, and
 * displays "无" ("none") in place of any empty value.
 */
package com.garteno.customer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hlcjr.base.adapter.BaseAdapter;
import com.hlcjr.base.util.StringUtil;
import com.garteno.customer.R;
import com.garteno.customer.meta.resp.QryorderdetailResp;

import java.util.List;

public class ExpressAdapter extends BaseAdapter<QryorderdetailResp.Response_Body.Expressinfo> {


    public ExpressAdapter(Context context, List<QryorderdetailResp.Response_Body.Expressinfo> list) {
        super(context, list);
    }

    @Override
    public int getItemViewId() {
        return R.layout.item_order_detail_express;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        View itemView = holder.itemView;
        TextView tvExpresstype = (TextView) holder.get(itemView,R.id.tv_expresstype);
        TextView tvExpressno = (TextView) holder.get(itemView,R.id.tv_expressno);

        // Each field falls back to "无" separately, so a row can show a type with no number, or the
        // other way round.
        tvExpresstype.setText(StringUtil.isEmpty(getList().get(position).getExpresstype())? "无" :getList().get(position).getExpresstype());
        tvExpressno.setText(StringUtil.isEmpty(getList().get(position).getExpressno())? "无" :getList().get(position).getExpressno());

    }
}
