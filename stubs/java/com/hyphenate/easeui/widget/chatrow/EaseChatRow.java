/**
 * Stand-in for EaseUI: one message row of the chat list, built in code. Received messages sit on the left with the
 * sender's avatar and nickname, sent ones on the right; the time shows above the first message and after a gap of
 * five minutes. Subclasses fill the bubble (contentView) in onSetUpView().
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rows are built in code rather than inflated from layouts as in EaseUI, and subclasses override
 * only onSetUpView(). setUpView() re-adds the avatar, the name-and-bubble column and the failure
 * mark to messageRow in the order for the message's side, and resets the bubble colour, text size
 * and text colour. It then calls onSetUpView(), so a subclass's changes override those defaults.
 * Click handlers read itemClickListener and message only when clicked, so they follow the latest
 * setUpView().
 */
public abstract class EaseChatRow extends LinearLayout {

    private static final long TIME_GAP = 5 * 60 * 1000;
    private static final int SENT_BUBBLE_COLOR = 0xFFA8E27B;
    private static final int RECEIVED_BUBBLE_COLOR = 0xFFEEEEEE;

    protected final Context context;
    protected final BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

    protected final TextView timeStampView;
    protected final LinearLayout messageRow;
    protected final ImageView userAvatarView;
    protected final TextView usernickView;
    protected final TextView contentView;
    protected final TextView statusView;
    private final LinearLayout nameAndBubble;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        setOrientation(VERTICAL);
        setPadding(dp(8), dp(6), dp(8), dp(6));

        timeStampView = new TextView(context);
        timeStampView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeStampView.setTextColor(Color.GRAY);
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeParams.gravity = Gravity.CENTER_HORIZONTAL;
        timeParams.bottomMargin = dp(4);
        addView(timeStampView, timeParams);

        messageRow = new LinearLayout(context);
        messageRow.setOrientation(HORIZONTAL);
        addView(messageRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        userAvatarView = new ImageView(context);
        userAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        userAvatarView.setLayoutParams(new LayoutParams(dp(40), dp(40)));

        nameAndBubble = new LinearLayout(context);
        nameAndBubble.setOrientation(VERTICAL);
        LayoutParams columnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        columnParams.leftMargin = dp(8);
        columnParams.rightMargin = dp(8);
        nameAndBubble.setLayoutParams(columnParams);

        usernickView = new TextView(context);
        usernickView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        usernickView.setTextColor(Color.GRAY);
        nameAndBubble.addView(usernickView);

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextColor(Color.BLACK);
        contentView.setMaxWidth(dp(240));
        contentView.setPadding(dp(10), dp(8), dp(10), dp(8));
        nameAndBubble.addView(contentView);

        statusView = new TextView(context);
        statusView.setText("!");
        statusView.setTextColor(Color.RED);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        statusView.setPadding(dp(6), 0, dp(6), 0);
        LayoutParams statusParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusParams.gravity = Gravity.CENTER_VERTICAL;
        statusView.setLayoutParams(statusParams);

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleClick(EaseChatRow.this.message);
                }
            }
        });
        contentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener == null) {
                    return false;
                }
                itemClickListener.onBubbleLongClick(EaseChatRow.this.message);
                return true;
            }
        });
        userAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(EaseChatRow.this.message.getFrom());
                }
            }
        });
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onResendClick(EaseChatRow.this.message);
                }
            }
        });
    }

    public void setUpView(EMMessage message, int position,
                          EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        boolean received = message.direct() == EMMessage.Direct.RECEIVE;

        if (showsTime()) {
            timeStampView.setText(formatTime(message.getMsgTime()));
            timeStampView.setVisibility(VISIBLE);
        } else {
            timeStampView.setVisibility(GONE);
        }

        messageRow.removeAllViews();
        if (received) {
            messageRow.setGravity(Gravity.START);
            nameAndBubble.setGravity(Gravity.START);
            messageRow.addView(userAvatarView);
            messageRow.addView(nameAndBubble);
        } else {
            messageRow.setGravity(Gravity.END);
            nameAndBubble.setGravity(Gravity.END);
            messageRow.addView(statusView);
            messageRow.addView(nameAndBubble);
            messageRow.addView(userAvatarView);
        }
        userAvatarView.setVisibility(VISIBLE);
        EaseUserUtils.setUserAvatar(context, message.getFrom(), userAvatarView);
        usernickView.setVisibility(received ? VISIBLE : GONE);
        EaseUserUtils.setUserNick(message.getFrom(), usernickView);
        // Only a failed sent message gets a mark, and clicking it reports a resend; this stub has
        // no progress bar or delivered and read marks as EaseUI's rows do.
        statusView.setVisibility(!received && message.status() == EMMessage.Status.FAIL ? VISIBLE : GONE);

        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(dp(6));
        bubble.setColor(received ? RECEIVED_BUBBLE_COLOR : SENT_BUBBLE_COLOR);
        contentView.setBackground(bubble);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextColor(Color.BLACK);

        onSetUpView();
    }

    protected abstract void onSetUpView();

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private boolean showsTime() {
        if (position == 0 || adapter == null || position > adapter.getCount()) {
            return true;
        }
        Object previous = adapter.getItem(position - 1);
        return !(previous instanceof EMMessage)
                || message.getMsgTime() - ((EMMessage) previous).getMsgTime() > TIME_GAP;
    }

    private static String formatTime(long time) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        boolean today = day.format(new Date(time)).equals(day.format(new Date(System.currentTimeMillis())));
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
