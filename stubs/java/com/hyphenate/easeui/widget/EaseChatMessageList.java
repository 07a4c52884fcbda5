/**
 * Stand-in for EaseUI: the message list of a chat screen, a ListView over one conversation of the in-process chat
 * client. Its adapter shows a snapshot of the conversation, taken again on each refresh, and builds one EaseChatRow
 * per message by its type.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowBigExpression;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowFile;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowLocation;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVideo;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoice;

import java.util.ArrayList;
import java.util.List;

/**
 * init() must run first: it gets or creates the conversation for the user and chat type and
 * installs the adapter. Before that, refresh() and refreshSelectLast() do nothing, and
 * setItemClickListener() only stores the listener. Each refresh re-reads all messages and redraws
 * them. Unlike EaseUI, this stub has no pull-to-refresh or custom row provider.
 */
public class EaseChatMessageList extends RelativeLayout {

    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onResendClick(EMMessage message);
    }

    private final ListView listView;
    private EMConversation conversation;
    private MessageAdapter adapter;
    private MessageListItemClickListener itemClickListener;

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return listView;
    }

    public void init(String toChatUsername, int chatType) {
        conversation = EMClient.getInstance().chatManager()
                .getConversation(toChatUsername, conversationType(chatType), true);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        refreshSelectLast();
    }

    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    public void refreshSelectLast() {
        refresh();
        if (adapter != null && adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        itemClickListener = listener;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static EMConversation.EMConversationType conversationType(int chatType) {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            return EMConversation.EMConversationType.GroupChat;
        }
        if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }

    private class MessageAdapter extends BaseAdapter {

        private List<EMMessage> messages = new ArrayList<>();

        void refresh() {
            messages = conversation.getAllMessages();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Ignores convertView and builds a new row on every call, unlike EaseUI's adapter, which
         * reuses rows by view type; because the listener is handed over here,
         * setItemClickListener() takes effect on the redraw it triggers.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRow row = createChatRow(message, position);
            row.setUpView(message, position, itemClickListener);
            return row;
        }

        private EaseChatRow createChatRow(EMMessage message, int position) {
            Context context = getContext();
            switch (message.getType()) {
                case IMAGE:
                    return new EaseChatRowImage(context, message, position, this);
                case VIDEO:
                    return new EaseChatRowVideo(context, message, position, this);
                case LOCATION:
                    return new EaseChatRowLocation(context, message, position, this);
                case VOICE:
                    return new EaseChatRowVoice(context, message, position, this);
                case FILE:
                    return new EaseChatRowFile(context, message, position, this);
                default:
                    if (message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, false)) {
                        return new EaseChatRowBigExpression(context, message, position, this);
                    }
                    return new EaseChatRowText(context, message, position, this);
            }
        }
    }
}
