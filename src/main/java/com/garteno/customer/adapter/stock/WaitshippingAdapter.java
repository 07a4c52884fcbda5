package com.garteno.customer.adapter.stock;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hlcjr.base.util.StringUtil;
import com.garteno.customer.R;
import com.garteno.customer.base.adapter.BaseAdapter;
import com.garteno.customer.meta.resp.QryOrderListResp;

import java.util.List;

/**
 * Order list row showing buyer, consignee, goods count, total and a status label.
 */
public class WaitshippingAdapter extends BaseAdapter<QryOrderListResp.Response_Body.Orderlist> {

    public WaitshippingAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getItemViewId() {
        return R.layout.item_order;
    }

    @Override
    public void onBindViewHolder(com.hlcjr.base.adapter.BaseAdapter.ViewHolder holder, int position) {
        ImageView imgGoodsurl = (ImageView) holder.get(holder.itemView, R.id.img_goodsurl);
        TextView tvNickname = (TextView) holder.get(holder.itemView, R.id.tv_nickname);
        TextView tvOrderstatus = (TextView) holder.get(holder.itemView, R.id.tv_orderstatus);
        TextView tvOrdersn = (TextView) holder.get(holder.itemView, R.id.tv_ordersn);
        TextView tvConsignee = (TextView) holder.get(holder.itemView, R.id.tv_consignee);
        TextView tvPhone = (TextView) holder.get(holder.itemView, R.id.tv_phone);
        TextView tvGoodsnum = (TextView) holder.get(holder.itemView, R.id.tv_goodsnum);
        TextView tvTotal = (TextView) holder.get(holder.itemView, R.id.tv_total);

        tvNickname.setText(getList().get(position).getNickname());
        tvOrdersn.setText(getList().get(position).getOrdersn());
        tvConsignee.setText(getList().get(position).getConsignee());
        tvPhone.setText(getList().get(position).getPhone());
        tvGoodsnum.setText(getList().get(position).getGoodsnum());
        // Total is shown after a yen sign, e.g. "12.50" becomes "¥12.50".
        tvTotal.setText("\u00a5" + getList().get(position).getTotal());

        // Empty or unknown status codes leave the label empty.
        tvOrderstatus.setText("");
        if (!StringUtil.isEmpty(getList().get(position).getOrderstatus())) {
            switch (getList().get(position).getOrderstatus()) {
                case "0":
                    tvOrderstatus.setText("已关闭");
                    break;
                case "1":
                    tvOrderstatus.setText("待发货");
                    break;
                case "2":
                    tvOrderstatus.setText("发货中");
                    break;
                case "3":
                    tvOrderstatus.setText("待收货");
                    break;
                case "4":
                    tvOrderstatus.setText("待付款");
                    break;
                case "5":
                    tvOrderstatus.setText("退款中");
                    break;
                case "-1":
                    tvOrderstatus.setText("已退款");
                    break;
                case "99":
                    tvOrderstatus.setText("已完成");
                    break;
            }
        }

        // Runs after the order status, so monthly status "1" or "2" replaces that label.
        if (!StringUtil.isEmpty(getList().get(position).getMonthlystatus())) {
            switch (getList().get(position).getMonthlystatus()) {
                case "1":
                    tvOrderstatus.setText("待月结");
                    break;
                case "2":
                    tvOrderstatus.setText("已月结");
                    break;
            }
        }

        String goodsurl = getList().get(position).getGoodsurl();
        // Empty goods URL loads the default drawable; the same drawable is the placeholder while a
        // URL loads.
        Glide.with(getContext()).
                load(StringUtil.isEmpty(goodsurl)
                        ? R.drawable.comm_attach_camera_default
                        : goodsurl).
                        placeholder(R.drawable.comm_attach_camera_default).
                        into(imgGoodsurl);
    }
}
