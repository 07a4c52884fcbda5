/*
 * Reuses HelpersChatFragment as a read-only view: it hides the input menu and limits rows to those
 * whose event_id equals eventId.
 */
package com.garteno.customer.fragment;

import android.view.View;

/**
 * Description:帮助聊天
 *
 */

public class HelpersChatHistoryFragment extends HelpersChatFragment {

    @Override
    protected void initView() {
        super.initView();
        inputMenu.setVisibility(View.GONE);
    }

    @Override
    protected String getSelection() {
        return "event_id='" + eventId + "'";
    }
}
