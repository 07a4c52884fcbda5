/*
 * Lists customer-service staff that a chat can be handed to. Each row shows a name, a round avatar
 * and a transfer button. The button reports the row's position and staff entry to the listener set
 * with setOnTransferClickListener. The adapter starts with an empty list.
 */
package com.garteno.customer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.hlcjr.base.adapter.BaseAdapter;
import com.hlcjr.base.util.GlideCircleTransform;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.meta.resp.ListBizcustsResp;

import java.util.ArrayList;

/**
 * 客服列表 Adapter
 */
public class TransferServiceAdapter extends BaseAdapter<ListBizcustsResp.Response_Body.Bizcust> {
    /**
     * Stays null until setOnTransferClickListener is called; transfer taps do nothing while it is
     * null.
     */
    private OnTransferClickListener onClickListener;

    public TransferServiceAdapter(Context context) {
        super(context, new ArrayList<ListBizcustsResp.Response_Body.Bizcust>());
    }

    @Override
    public int getItemViewId() {
        return R.layout.item_transfer_service;
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder holder, final int position) {
        View itemView = holder.itemView;
        TextView tvName = (TextView) holder.get(itemView, R.id.tv_name);
        TextView tvCount = (TextView) holder.get(itemView, R.id.tv_count);
        ImageView imgvAvatar = (ImageView) holder.get(itemView, R.id.img_avatar);
        TextView tvTransferService = (TextView) holder.get(itemView, R.id.btn_transfer);

        final ListBizcustsResp.Response_Body.Bizcust bizcust = getItem(position);
        LogUtil.w("IIIIIIII", "nickname--->" + bizcust.getNickname());
        tvName.setText(bizcust.nickname);
        tvCount.setText(getCountString(bizcust.getServnum()));
        tvTransferService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onTransferClick(position, bizcust);
                }
            }
        });

        // A non-empty headurl loads as a circle, with the default avatar shown while loading;
        // otherwise the default photo icon is set directly.
        if (StringUtil.isNotEmpty(bizcust.headurl)) {
            Glide.with(getContext())
                    .load(bizcust.headurl)
                    .transform(new GlideCircleTransform(getContext()))
                    .placeholder(R.drawable.ease_default_avatar)
                    .into(imgvAvatar);
        } else {
            imgvAvatar.setImageResource(R.drawable.icon_photo_default);
        }
        tvCount.setVisibility(View.GONE);
    }

    /**
     * For count "12" the text is 正在服务12条 and the span covers indices 4 up to 6, so only "12" is
     * red. count must not be null, because its length sets the span end.
     */
    private SpannableString getCountString(String count) {
        SpannableString spannableString = new SpannableString("正在服务" + count + "条");
        // colour the count that follows the 4-character prefix
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span from taking the
        // red colour.
        spannableString.setSpan(redSpan, 4, 4 + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void setOnTransferClickListener(OnTransferClickListener listener) {
        onClickListener = listener;
    }

    public interface OnTransferClickListener {
        void onTransferClick(int position, ListBizcustsResp.Response_Body.Bizcust bizcust);
    }
}
