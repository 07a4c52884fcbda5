package com.garteno.customer.fragment;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ListView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.garteno.customer.adapter.ChatAdapter;
import com.garteno.customer.bean.ConsultObject;
import com.garteno.customer.db.ChatProvider;
import com.garteno.customer.util.ChatUtil;

/**
 * 一次咨询的聊天：消息列表取自本地 ChatProvider
 */
public class HelpersChatFragment extends EaseChatFragment {

    private static final String SORT_ORDER = "date ASC";

    /**
     * 咨询id（ConsultObject.consulteventid），没有 ConsultObject 时为 null
     */
    protected String eventId;

    private ChatAdapter mChatAdapter;
    private ContentObserver mChatObserver;

    @Override
    protected void initView() {
        super.initView();
        ConsultObject consultObject = (ConsultObject) fragmentArgs.getSerializable(ChatUtil.EXTRA_CONSULT_OBJECT);
        eventId = consultObject == null ? null : consultObject.getConsulteventid();
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        mChatAdapter = new ChatAdapter(getActivity(), queryMessages(), new String[]{"pid"});
        messageList.getListView().setAdapter(mChatAdapter);
        selectLast();
        mChatObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                if (mChatAdapter == null) {
                    return;
                }
                mChatAdapter.changeCursor(queryMessages());
                selectLast();
                if (isResumed()) {
                    markShownAsRead();
                }
            }
        };
        getActivity().getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
    }

    /**
     * 列表的查询条件：本次咨询的消息；没有咨询id时为与对方的全部消息
     */
    protected String getSelection() {
        if (!TextUtils.isEmpty(eventId)) {
            return "event_id=" + DatabaseUtils.sqlEscapeString(eventId);
        }
        String user = DatabaseUtils.sqlEscapeString(String.valueOf(toChatUsername));
        return "from_id=" + user + " OR to_id=" + user;
    }

    private Cursor queryMessages() {
        return getActivity().getContentResolver().query(ChatProvider.CONTENT_URI, null, getSelection(), null,
                SORT_ORDER);
    }

    private void selectLast() {
        ListView listView = messageList.getListView();
        int count = mChatAdapter.getCount();
        if (count > 0) {
            listView.setSelection(count - 1);
        }
    }

    private void markShownAsRead() {
        if (!TextUtils.isEmpty(eventId)) {
            ChatUtil.markAsRead(getActivity(), eventId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        markShownAsRead();
    }

    @Override
    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (eventId != null) {
            message.setAttribute("biz_serv_id", eventId);
        }
        message.setAttribute("type", "1002");
        message.setAttribute("msgtype", "text");
        super.sendMessage(message);
        ChatProvider.addChatMessageToDB(getActivity().getContentResolver(), message);
    }

    @Override
    public void onDestroyView() {
        if (mChatObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(mChatObserver);
            mChatObserver = null;
        }
        if (mChatAdapter != null) {
            mChatAdapter.changeCursor(null);
            mChatAdapter = null;
        }
        super.onDestroyView();
    }
}
