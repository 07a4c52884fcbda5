package com.garteno.customer.adapter.service;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hlcjr.base.util.DateUtil;
import com.hlcjr.base.util.GlideCircleTransform;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.garteno.customer.R;
import com.garteno.customer.base.adapter.BaseAdapter;
import com.garteno.customer.db.datautil.DictitemDataUtil;
import com.garteno.customer.meta.resp.ListServResp;

import java.util.ArrayList;
import java.util.Date;

/**
 * Service list row: consulter name, ask time, last message, avatar, channel name, and a reply
 * button for status "0".
 */
public class UnserviceAdapter extends BaseAdapter<ListServResp.Response_Body.Bizservice> {

    private ButtonClickListener listener;

    @Override
    public int getItemViewId() {
        return R.layout.item_service;
    }

    public UnserviceAdapter(Context context) {
        // Starts with an empty list that is filled after construction.
        super(context, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(com.hlcjr.base.adapter.BaseAdapter.ViewHolder holder, final int position) {
        View itemView = holder.itemView;

        TextView mTvName = (TextView) holder.get(itemView, R.id.tv_name);
        TextView mTvTime = (TextView) holder.get(itemView, R.id.tv_time);
        TextView mTvMessage = (TextView) holder.get(itemView, R.id.tv_message);
        ImageView mImageView = (ImageView) holder.get(itemView, R.id.img_avatar);
        TextView mBtnReply = (TextView) holder.get(itemView, R.id.btn_reply);
        TextView mTvServant = (TextView) holder.get(itemView, R.id.tv_servant);

        ListServResp.Response_Body.Bizservice item = getItem(position);

        mTvName.setText(item.getConsultername());

        // Asktime must match DateUtil.FORMAT_DATE_TIME for the parse to give a date.
        Date askDate = DateUtil.parseString(item.getAsktime(), DateUtil.FORMAT_DATE_TIME);
        String timeStamp = DateUtil.getDescriptionTimeFromTimestamp(askDate.getTime());
        mTvTime.setText(timeStamp);

        // With no last chat message the text is cleared, so a recycled row shows no other row's.
        if (item.getLastchatmsg() != null) {
            Spannable span = EaseSmileUtils.getSmiledText(getContext(), item.getLastchatmsg());
            mTvMessage.setText(span);
        } else {
            mTvMessage.setText("");
        }

        Glide.with(itemView.getContext()).load(item.getConsulteravar()).transform(new GlideCircleTransform(itemView.getContext())).error(R.drawable.icon_photo_default).into(mImageView);

        //显示抢单按钮
        if("0".equals(item.getStatus())){
            mBtnReply.setVisibility(View.VISIBLE);
            mBtnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setButtonClick may come after
                    // binding.
                    if (listener != null) {
                        listener.btnClick(v, position);
                    }
                }
            });
        } else {//隐藏抢单按钮
            mBtnReply.setVisibility(View.GONE);
        }

        // Shows the channel-type name looked up from dictionary group CLIENT_CHANNEL_TYPE.
        mTvServant.setText(DictitemDataUtil.getDictitem().getItemname("CLIENT_CHANNEL_TYPE", item.getChanneltype()));
    }

    public interface ButtonClickListener {
        void btnClick(View view, int position);
    }

    public void setButtonClick(ButtonClickListener listener) {
        this.listener = listener;
    }

}
