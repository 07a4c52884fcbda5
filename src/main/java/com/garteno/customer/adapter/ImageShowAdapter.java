/*
 * Shows a list of image sources, one per item_image_select row, each center-cropped into its
 * ImageView with the camera drawable shown while it loads.
 */
package com.garteno.customer.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hlcjr.base.adapter.BaseAdapter;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;

import java.util.List;

public class ImageShowAdapter extends BaseAdapter<String> {

    public ImageShowAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getItemViewId() {
        return R.layout.item_image_select;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        LogUtil.w("IIIIIIIII", "ImageshowAdapter------->" + position);
        ImageView img = (ImageView) holder.itemView.findViewById(R.id.img);

        // Each list entry goes to Glide unchanged as the load source.
        Glide.with(getContext())
                .load(getList().get(position))
                .placeholder(R.drawable.comm_attach_camera_default)
                .centerCrop()
                .into(img);
    }
}
