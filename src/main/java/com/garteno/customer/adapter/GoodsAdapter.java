/*
 * Binds each order goods entry to one row of the item_goods layout: the name and option as given,
 * the price after a "¥" sign, the quantity after an "x", and a product image. BaseAdapter supplies
 * the list, the context and the view lookups by id; this class only names the layout and fills the
 * views.
 */
package com.garteno.customer.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hlcjr.base.adapter.BaseAdapter;
import com.hlcjr.base.util.StringUtil;
import com.garteno.customer.R;
import com.garteno.customer.meta.resp.QryorderdetailResp;

import java.util.List;

public class GoodsAdapter extends BaseAdapter<QryorderdetailResp.Response_Body.Goodsinfo> {

    public GoodsAdapter(Context context, List<QryorderdetailResp.Response_Body.Goodsinfo> list) {
        super(context, list);
    }

    @Override
    public int getItemViewId() {
        return R.layout.item_goods;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TextView tvName = (TextView) holder.get(holder.itemView, R.id.tv_name);
        TextView tvOption = (TextView) holder.get(holder.itemView, R.id.tv_option);
        TextView tvPrice = (TextView) holder.get(holder.itemView, R.id.tv_price);
        TextView tvNum = (TextView) holder.get(holder.itemView, R.id.tv_num);
        ImageView ivUrl = (ImageView) holder.get(holder.itemView, R.id.iv_url);

        // Each field is read from the entry at the bound position, so the list must still hold
        // that index when the row is bound.
        tvName.setText(getList().get(position).getName());
        tvOption.setText(getList().get(position).getOption());
        tvPrice.setText("¥" + getList().get(position).getPrice());
        tvNum.setText("x" + getList().get(position).getNum());
        if (String.valueOf(getList().get(position).getNum()).matches("0*[1-9]\\d{3,}")) {
            tvNum.setText("x" + getList().get(position).getNum());
        }

        // An empty url loads the default camera drawable instead. The same drawable also stands in
        // while a real url loads, so a recycled row gets a new image on every bind, with or
        // without a url.
        String url = getList().get(position).getUrl();

        Glide.with(getContext())
                .load(StringUtil.isEmpty(url) ? R.drawable.comm_attach_camera_default : url)
                .placeholder(R.drawable.comm_attach_camera_default)
                .into(ivUrl);
    }

}
