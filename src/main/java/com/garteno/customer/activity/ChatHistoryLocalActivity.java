/*
 * Reuses ChatActivity with a HelpersChatHistoryFragment in place of the live chat fragment and
 * inflates no options menu.
 */
package com.garteno.customer.activity;

import android.view.Menu;

import com.garteno.customer.fragment.HelpersChatFragment;
import com.garteno.customer.fragment.HelpersChatHistoryFragment;

public  class ChatHistoryLocalActivity extends ChatActivity {
    @Override
    protected HelpersChatFragment initChatFrag(){
        return new HelpersChatHistoryFragment();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
