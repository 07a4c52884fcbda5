/** Stand-in for EaseUI (the app's own row): a system tip, shown as a centred grey line without avatar or bubble. */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;

/**
 * Runs after the base setup and undoes its avatar, name, mark and bubble; a body that is not text
 * shows an empty line.
 */
public class EaseChatRowTipText extends EaseChatRow {

    public EaseChatRowTipText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        userAvatarView.setVisibility(GONE);
        usernickView.setVisibility(GONE);
        statusView.setVisibility(GONE);
        messageRow.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView.setBackground(null);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        contentView.setTextColor(Color.GRAY);
        String text = message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
        contentView.setText(EaseSmileUtils.getSmiledText(context, text));
    }
}
