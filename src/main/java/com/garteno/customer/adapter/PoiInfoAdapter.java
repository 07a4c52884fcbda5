/*
 * Lists Baidu map search results, showing each point's name and address in an item_poi_info row,
 * with a divider under every row except the last.
 */
package com.garteno.customer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.hlcjr.base.adapter.BaseAdapter;
import com.garteno.customer.R;

import java.util.List;

/**
 * 位置资源 Adapter
 */

public class PoiInfoAdapter extends BaseAdapter<PoiInfo> {

    /**
     * These fields hold the views of the most recently bound row only; each bind overwrites them.
     */
    private View mVDivider;
    private TextView mTvName;
    private TextView mTvAddress;

    /**
     * 初始化 Adapter
     *
     * @param context 上下文
     * @param list    PoiInfo 集合
     */
    public PoiInfoAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        mVDivider = holder.get(holder.itemView, R.id.v_divider);
        mTvName = (TextView) holder.get(holder.itemView, R.id.tv_name);
        mTvAddress = (TextView) holder.get(holder.itemView, R.id.tv_address);

        mTvName.setText(getList().get(position).name);
        mTvAddress.setText(getList().get(position).address);
        // With 5 items, position 4 hides its divider and positions 0 to 3 show it.
        mVDivider.setVisibility(
                position == (getItemCount() - 1) ?
                        View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemViewId() {
        return R.layout.item_poi_info;
    }
}
