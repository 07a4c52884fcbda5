package com.garteno.customer.adapter.service;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.hlcjr.base.adapter.BaseAdapter;
import com.hyphenate.chat.EMMessage;
import com.garteno.customer.R;
import com.garteno.customer.db.ChatProvider;

/**
 * Adds an unread-message badge to each row drawn by UnserviceAdapter.
 */
public class ServiceAdapter extends UnserviceAdapter {
    /**
     * 按时间降序排列
     */
    private final static String SORT_ORDER = "date DESC";

    public ServiceAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Counts only received messages still unread for this row's service event (bizservid).
        String selection = "event_id = ? AND direct = ? AND read = 0";
        String[] selectionArgs = new String[]{String.valueOf(getItem(position).getBizservid()),
                String.valueOf(EMMessage.Direct.RECEIVE)};

        Cursor msgcursor = getContext().getContentResolver().query(ChatProvider.CONTENT_URI, new String[]{"count(pid)", "date", "message", "type"}, selection, selectionArgs, SORT_ORDER);

        // A count(...) query without GROUP BY yields one row, so column 0 holds the count, 0 when
        // nothing matches.
        msgcursor.moveToFirst();
        int count = msgcursor.getInt(0);

        TextView mTvNewMsgNum = (TextView) holder.get(holder.itemView, R.id.tv_newmsgnum);
        mTvNewMsgNum.setText(count > 0 ? count + "" : "");
        // INVISIBLE rather than GONE keeps the badge's layout space when the count is 0.
        mTvNewMsgNum.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        msgcursor.close();
    }
}
