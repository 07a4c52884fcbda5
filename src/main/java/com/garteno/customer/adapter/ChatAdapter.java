/*
 * Shows chat messages taken from a cursor over the chat content provider, turning each cursor row
 * into an EMMessage and then into a typed EaseChatRow view. getItem first asks the Hyphenate chat
 * manager for the message by the row's "pid" and, if it finds none, builds one from the cursor
 * columns. createChatRow picks the row class from the message type and its attributes. A message
 * that gets no row is shown as an empty View, and the click listener set through
 * setItemClickListener is handed to every row that is set up.
 */
package com.garteno.customer.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowBigExpression;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowFile;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowLocation;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowTipText;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVideo;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoice;
import com.garteno.customer.db.ChatProvider;

public class ChatAdapter extends SimpleCursorAdapter {

    private static final int DELAY_NEWMSG = 2000;
    private EaseChatMessageList.MessageListItemClickListener itemClickListener;
    private Context mContext;

    public ChatAdapter(Context context, Cursor c, String[] from) {

        // The layout id is 0 and there are no target view ids, because getView builds every row
        // itself instead of binding columns to views.
        super(context, 0, c, from, null);

        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call; convertView is not reused.
        EMMessage messageObj = (EMMessage) getItem(position);
        EaseChatRow row = createChatRow(mContext, messageObj, position);
        // The list still needs a child view, so a message that gets no row becomes a blank View.
        if (row == null) {
            return new View(mContext);
        }
        row.setUpView(messageObj, position, itemClickListener);
        return row;
    }

    @Override
    public Object getItem(int position) {
        Cursor cursor = getCursor();
        // Moves the shared cursor to the requested row before reading its "pid" column.
        cursor.moveToPosition(position);

        // first look the message up in the chat manager
        String pid = cursor.getString(cursor.getColumnIndex("pid"));
        EMMessage messageObj = EMClient.getInstance().chatManager().getMessage(pid);
        if(messageObj == null){
            // otherwise build it from the cursor row
            messageObj = ChatProvider.getEMMessageObject(cursor);
        }

        return messageObj;
    }

    /**
     * create chat row
     */
    protected EaseChatRow createChatRow(Context context, EMMessage message, int position) {
        EaseChatRow chatRow = null;
        // The "type" attribute is parsed for every message, defaulting to -1; a non-numeric value
        // makes parseInt throw NumberFormatException here.
        int actionType = Integer.parseInt(message.getStringAttribute("type", "-1"));
        switch (message.getType()) {
            case TXT:
                if (message.getBooleanAttribute("em_is_big_expression", false)) {
                    chatRow = new EaseChatRowBigExpression(context, message, position, this);
                } else {

                    // Text messages whose type attribute is "4" get no row, so getView shows an
                    // empty View for them.
                    if("4".equals(message.getStringAttribute("type", ""))){

                        // type 4 messages get no row

                    }
                    else if("admin".equals(message.getFrom())&&-1!=actionType){

                        // Text from "admin" that carries a numeric type other than -1 is shown as
                        // a tip row rather than a chat bubble.
                        chatRow = new EaseChatRowTipText(context, message, position, this);


                    }else{
                        chatRow = new EaseChatRowText(context, message, position, this);
                    }




                }

                break;
            case LOCATION:
                chatRow = new EaseChatRowLocation(context, message, position, this);
                break;
            case FILE:
                chatRow = new EaseChatRowFile(context, message, position, this);
                break;
            case IMAGE:
                chatRow = new EaseChatRowImage(context, message, position, this);
                break;
            case VOICE:
                chatRow = new EaseChatRowVoice(context, message, position, this);
                break;
            case VIDEO:
                chatRow = new EaseChatRowVideo(context, message, position, this);
                break;
            // Any other message type leaves chatRow null.
            default:
                break;
        }
        return chatRow;
    }

    private void markAsReadDelayed(final int id, int delayMills) {
        // The new Handler is tied to the calling thread's Looper, so this must be called on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                markAsRead(id);
            }
        }, delayMills);
    }

    /**
     * mark single message as read
     *
     * @param id
     */
    private void markAsRead(int id) {
        // Sets the "read" column to 1 on the single provider row addressed by id.
        Uri rowuri = Uri.parse("content://com.garteno.customer.provider.Chats/chats/" + id);
        ContentValues values = new ContentValues();
        values.put("read", 1);
        mContext.getContentResolver().update(rowuri, values, null, null);
    }



    /**
     * getView reads this field each time it sets up a row, so rows set up before this call
     * received the previous value.
     */
    public void setItemClickListener(EaseChatMessageList.MessageListItemClickListener listener) {
        itemClickListener = listener;
    }
}
