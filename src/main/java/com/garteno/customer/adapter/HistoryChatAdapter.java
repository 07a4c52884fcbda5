/*
 * Shows a chat history as a RecyclerView list: messages with sender type "1" sit on the right and
 * all others on the left, each shown as emoji text or as a tappable picture. addAll turns each
 * server message into a ModelHistoryChat, fixing its side and message type once, and appends it.
 * getItemViewType passes the side on to onCreateViewHolder, which picks the left or right layout.
 * Binding reads the model to fill the avatar, name and message views and wires the row and picture
 * clicks. Row taps go to a listener set by the caller.
 */
package com.garteno.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.hlcjr.base.activity.ImageShowActivity;
import com.hlcjr.base.util.GlideCircleTransform;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.view.ViewHolder;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.garteno.customer.R;
import com.garteno.customer.app.DemoHelper;
import com.garteno.customer.meta.resp.QryServChatResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天 Adapter
 */

public class HistoryChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 消息数据
     */
    private List<ModelHistoryChat> dataList;

    /**
     * 上下文
     */
    private Context context;
    /**
     * Built once from the constructor's context and reused for every row inflated.
     */
    private final LayoutInflater mLayoutInflater;
    /**
     * Stays null until setItemClickListener is called; row taps do nothing while it is null.
     */
    private OnItemClickListener itemClickListener;

    public HistoryChatAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the model's side, TYPE_ITEM_LEFT (0) or TYPE_ITEM_RIGHT (1), which
        // onCreateViewHolder maps to a layout.
        return dataList.get(position).itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only TYPE_ITEM_LEFT gets the left layout; any other value, TYPE_ITEM_RIGHT included,
        // gets the right one.
        if (viewType == ModelHistoryChat.TYPE_ITEM_LEFT) {
            View view = mLayoutInflater.inflate(R.layout.history_item_left, null, false);
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract;
            // child views are looked up later by id through ViewHolder.get.
            holder = new RecyclerView.ViewHolder(view) {
            };
        } else {
            View view = mLayoutInflater.inflate(R.layout.history_item_right, null, false);
            holder = new RecyclerView.ViewHolder(view) {
            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View parentView = holder.itemView;
        initItem(parentView, position);
    }

    private void initItem(View parentView, final int position) {
        final ModelHistoryChat modelHistoryChat = dataList.get(position);
        ImageView imgvAvatar = ViewHolder.get(parentView, R.id.img_avatar);
        final ImageView imgvPicture = ViewHolder.get(parentView, R.id.imgv_picture);
        TextView tvName = ViewHolder.get(parentView, R.id.tv_name);
        TextView tvMsg = ViewHolder.get(parentView, R.id.tv_message);

        initItemClickListener(parentView, modelHistoryChat, position);

        // Right-side rows show the current user's avatar from DemoHelper whatever senderpicurl
        // holds. Left-side rows show senderpicurl as a circle, or the default icon when it is
        // empty. Glide.clear runs before the default icon is set so an earlier load for the
        // recycled view cannot replace it.
        String avatarUrl = modelHistoryChat.bizmessage.getSenderpicurl();
        if (StringUtil.isEmpty(avatarUrl)) {
            if (modelHistoryChat.itemType == ModelHistoryChat.TYPE_ITEM_RIGHT) {
                Glide.with(context).load(DemoHelper.getInstance().getCurrentUserAvatar()).error(R.drawable.icon_photo_default).
                        transform(new GlideCircleTransform(parentView.getContext())).into(imgvAvatar);
            } else {
                Glide.clear(imgvAvatar);
                imgvAvatar.setImageResource(R.drawable.icon_photo_default);
            }
        } else {
            if (modelHistoryChat.itemType == ModelHistoryChat.TYPE_ITEM_RIGHT) {
                Glide.with(context).load(DemoHelper.getInstance().getCurrentUserAvatar()).error(R.drawable.icon_photo_default).
                        transform(new GlideCircleTransform(parentView.getContext())).into(imgvAvatar);
            } else {
                Glide.with(context).load(avatarUrl).error(R.drawable.icon_photo_default).
                        transform(new GlideCircleTransform(parentView.getContext())).into(imgvAvatar);
            }
        }
        tvName.setText(modelHistoryChat.bizmessage.getSenderid());
        tvName.setVisibility(View.GONE);

        // Any msgType other than TYPE_MSG_TEXT takes the picture branch and treats the content as
        // an image url. Both branches set the visibility of both views because a recycled row may
        // have shown the other kind.
        if (modelHistoryChat.msgType == ModelHistoryChat.TYPE_MSG_TEXT) {
            tvMsg.setVisibility(View.VISIBLE);
            imgvPicture.setVisibility(View.GONE);
            tvMsg.setText(EaseSmileUtils.getSmiledText(context, modelHistoryChat.bizmessage.getContent()));
        } else {
            tvMsg.setVisibility(View.GONE);
            imgvPicture.setVisibility(View.VISIBLE);
            final String pictureUrl = modelHistoryChat.bizmessage.getContent();
            // An empty url keeps the picture view hidden and starts no load.
            if (StringUtil.isEmpty(pictureUrl)) {
                imgvPicture.setVisibility(View.GONE);
            } else {
                Glide.with(context).load(pictureUrl).into(imgvPicture);
            }
            imgvPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets a one-element list holding this picture, opens it at index 0
                    // and runs in view-only mode.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(pictureUrl);
                    Intent intent = new Intent(context, ImageShowActivity.class);
                    intent.putStringArrayListExtra("imagePath", list);
                    intent.putExtra("show_type", ImageShowActivity.SHOW_TYPE_VIEW_ONLY);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);

                }
            });
        }
    }

    /**
     * The listener field is read at click time, not at bind time, so a listener set after binding
     * still gets taps on rows already on screen.
     */
    private void initItemClickListener(View itemView, final ModelHistoryChat modelHistoryChat, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onHistoryItemClickListener(v, modelHistoryChat, position);
                }
            }
        });
    }

    /**
     * Appends the messages in the order given and redraws the list once at the end. For example,
     * sendertype "1" with msgtype "picture" becomes a right-side picture row, and sendertype "2"
     * with msgtype "voice" becomes a left-side text row.
     */
    public void addAll(List<QryServChatResp.Response_Body.Bizmessage> bizmessages) {
        for (QryServChatResp.Response_Body.Bizmessage bizmessage : bizmessages) {
            ModelHistoryChat model = new ModelHistoryChat(bizmessage);
            if ("1".equals(bizmessage.getSendertype())) {
                model.itemType = ModelHistoryChat.TYPE_ITEM_RIGHT;
            } else {
                model.itemType = ModelHistoryChat.TYPE_ITEM_LEFT;
            }

            // A msgtype other than "text" or "picture" keeps the default TYPE_MSG_TEXT.
            if ("text".equals(bizmessage.getMsgtype())) {   //  文本消息
                model.msgType = ModelHistoryChat.TYPE_MSG_TEXT;
            } else if ("picture".equals(bizmessage.getMsgtype())) { //picture
                model.msgType = ModelHistoryChat.TYPE_MSG_PICTURE;
            }
            dataList.add(model);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Wraps one server message with the side and message type that addAll works out; the fields
     * are public and are set directly.
     */
    public static class ModelHistoryChat {
        public QryServChatResp.Response_Body.Bizmessage bizmessage;
        //左右不同的item
        public static final int TYPE_ITEM_LEFT = 0;
        public static final int TYPE_ITEM_RIGHT = 1;

        //消息类型
        /**
         * 文本
         */
        public static final int TYPE_MSG_TEXT = 2;
        /**
         * 图片
         */
        public static final int TYPE_MSG_PICTURE = 3;
        /**
         * 语音
         */
        public static final int TYPE_MSG_VOICE = 4;
        /**
         * 视频
         */
        public static final int TYPE_MSG_VIDEO = 5;
        /**
         * A model that is not set up shows on the left.
         */
        public int itemType = TYPE_ITEM_LEFT;
        /**
         * addAll changes this only to TYPE_MSG_PICTURE and never sets the voice or video values.
         */
        public int msgType = TYPE_MSG_TEXT;

        public ModelHistoryChat(QryServChatResp.Response_Body.Bizmessage bizmessage) {
            this.bizmessage = bizmessage;
        }

    }

    /**
     * Receives the tapped row view, its model and the position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onHistoryItemClickListener(View view, ModelHistoryChat messageBean, int position);
    }
}
